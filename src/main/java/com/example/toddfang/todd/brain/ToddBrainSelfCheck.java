package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddDayProgression;
import com.example.toddfang.todd.ToddVoice;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Self-check del cervello: controlla che il motore decida come deve.
 *
 * Cosa presidia:
 *  - le teorie rispondono agli indizi nel modo giusto;
 *  - il tempo divide i piani come nella tabella del direttore;
 *  - un innocente non e' mai bersaglio di piani letali;
 *  - le teorie sopravvivono al salvataggio del mondo;
 *  - il modello di percorso non predice rumore.
 */
public final class ToddBrainSelfCheck {
    private ToddBrainSelfCheck() {}

    /** @return gli errori trovati, vuoto = tutto ok */
    public static List<String> run() {
        // Sections run in a fixed order and only append, so failure messages come out grouped by
        // section; an empty list means every check passed.
        List<String> fails = new ArrayList<>();
        theories(fails);
        director(fails);
        persistence(fails);
        dialogue(fails);
        return fails;
    }

    // ------------------------------------------------------------------
    // Il parlato: ogni chiave di dialogo deve avere battute, ogni bugia
    // una parola, ogni informazione una strada per arrivare a te.
    // E il destino deve essere deterministico.
    // ------------------------------------------------------------------
    private static void dialogue(List<String> fails) {
        // Senza register() il self-check controllerebbe un mondo di chiavi vuoto
        com.example.toddfang.todd.ToddContextBarks.register();
        // I controlli propri della voce
        fails.addAll(ToddVoice.selfCheck());
        // 1. Ogni chiave che puo' uscire in chat deve avere battute,
        // altrimenti Todd tace e nessuno se ne accorge mentre gioca.
        for (String k : com.example.toddfang.todd.ToddContextBarks.ALL_KEYS) {
            // Every key in ALL_KEYS must resolve to at least one bark, or that context stays
            // silent in play.
            check(fails, com.example.toddfang.todd.ToddDialogue.hasBarks(k),
                    "chiave contestuale senza battute: " + k);
        }
        // Anche le chiavi disseminate nei piani
        String[] plan = {
            "approach.greet", "liewait.greet", "question.probe",
            "caught.home", "cutretreat.done", "shove.oops", "nogrudge",
            "noforgive", "intel.thanks", "axe.upkeep", "withdraw.cold",
            "rank.noble.greet", "rank.nobody.greet"
        };
        for (String k : plan) {
            check(fails, com.example.toddfang.todd.ToddDialogue.hasBarks(k),
                    "chiave di piano senza battute: " + k);
        }
        // 2. Ogni bugia ha la parola e la battuta di quando la scopri
        for (ToddLies.Lie l : ToddLies.Lie.values()) {
            // Locale.ROOT keeps the key independent of the default locale, so a constant FOO
            // always maps to "lie.foo" and "lie.caught.foo".
            String base = l.name().toLowerCase(java.util.Locale.ROOT);
            check(fails, com.example.toddfang.todd.ToddDialogue.hasBarks("lie." + base),
                    "bugia senza battuta: lie." + base);
            check(fails, com.example.toddfang.todd.ToddDialogue.hasBarks("lie.caught." + base),
                    "bugia senza reazione allo smascheramento: lie.caught." + base);
        }
        // 3. Ogni teoria sa dire quando ti becca
        for (ToddTheory.Theory th : ToddTheory.Theory.values()) {
            // A theory named SPY, for example, must have barks under "theory.spy.spotted".
            String k = "theory." + th.name().toLowerCase(java.util.Locale.ROOT) + ".spotted";
            check(fails, com.example.toddfang.todd.ToddDialogue.hasBarks(k),
                    "teoria senza battuta quando lo becchi: " + k);
        }
        // 4. Ogni informazione e' raggiungibile parlando con lui: qualche
        // opzione di dialogo deve impostarne la flag
        for (ToddIntel.Fact f : ToddIntel.Fact.values()) {
            // Every Fact needs some dialogue option that sets its flag; a Fact whose flag no
            // option sets fails here.
            check(fails, com.example.toddfang.todd.ToddDialogue.someOptionSetsFlag(f.flag),
                    "informazione mai raccoglibile in dialogo: " + f + " (flag " + f.flag + ")");
        }
        // 5. ...ma raccogliere non basta: ogni informazione deve essere
        // usata da almeno un piano
        for (ToddIntel.Fact f : ToddIntel.Fact.values()) {
            // Adding a Fact means also adding it to INTEL_USED_BY_PLANS, or this check fails.
            check(fails, INTEL_USED_BY_PLANS.contains(f),
                    "informazione raccolta e mai usata da nessun piano: " + f);
        }
        // 6. Il destino: stesso seme, stessa alea
        fate(fails);
    }

    /**
     * Le battute scelte dal destino sono una parte di Todd: se cambiano da
     * sole, il rewind sceglie un personaggio diverso. Il controllo usa una
     * copia del mixing con dati finti: stesso seme, stessa sequenza;
     * occorrenze diverse o eventi diversi, sequenze diverse.
     */
    private static void fate(List<String> fails) {
        // A fixed seed keeps the check repeatable from run to run.
        long seed = 25214903917L;
        java.util.Random sameA = new java.util.Random(mixLike(seed, "camp.greet".hashCode(), 0));
        java.util.Random sameB = new java.util.Random(mixLike(seed, "camp.greet".hashCode(), 0));
        boolean same = true;
        // Fifty paired draws must all match; the first mismatch is enough to fail.
        for (int i = 0; i < 50; i++) {
            if (sameA.nextInt(1000) != sameB.nextInt(1000)) { same = false; break; }
        }
        check(fails, same, "il destino non e' deterministico: due rewind darebbero battute diverse");

        // Due occorrenze dello stesso evento non possono ripetersi
        java.util.Random first = new java.util.Random(mixLike(seed, "camp.greet".hashCode(), 0));
        java.util.Random second = new java.util.Random(mixLike(seed, "camp.greet".hashCode(), 1));
        // Passes if either of two draws differs, so one chance collision on the first draw (about
        // 1 in 1000) does not fail the check.
        check(fails, first.nextInt(1000) != second.nextInt(1000)
                || first.nextInt(1000) != second.nextInt(1000),
                "due occorrenze dello stesso evento danno la stessa battuta");

        // Eventi diversi non condividono il filo
        java.util.Random k1 = new java.util.Random(mixLike(seed, "camp.greet".hashCode(), 0));
        // Only the event key's hashCode changes between the two streams.
        java.util.Random k2 = new java.util.Random(mixLike(seed, "small.talk".hashCode(), 0));
        check(fails, k1.nextInt(1000) != k2.nextInt(1000)
                || k1.nextInt(1000) != k2.nextInt(1000),
                "eventi diversi condividono la stessa sequenza");

        // Dopo un rewind saluti e battute contestuali si ripetono,
        // ma la minaccia NON deve diventare prevedibile
        check(fails, !isReplayableLike("bark:hunt.open"),
                "la caccia e' diventata prevedibile");
        check(fails, !isReplayableLike("bark:theory.monster.strike"),
                "il colpo da mostro e' ripetibile");
        check(fails, isReplayableLike("bark:camp.firstvisit"),
                "un saluto non si ripete dopo il rewind");
        check(fails, isReplayableLike("bark:ctx.mining"),
                "una battuta contestuale non si ripete");
    }

    /** Specchio del mixing di ToddFate: se cambia li', questo va aperto. */
    private static long mixLike(long seed, int keyHash, int occurrence) {
        // Must stay bit-for-bit identical to ToddFate.mix, or this check tests a different
        // function.
        long h = seed;
        // Masking to the low 32 bits stops a negative hashCode from sign-extending into the high
        // bits.
        h ^= ((long) keyHash & 0xffffffffL) * -4658895280553007687L;
        // Adding 1 means occurrence 0 still contributes a nonzero term.
        h ^= ((long) occurrence + 1) * -7723592293110705685L;
        h ^= h >>> 31;
        h *= -7046029254386353131L;
        h ^= h >>> 29;
        // The result is never 0.
        return h == 0L ? 1L : h;
    }

    private static boolean isReplayableLike(String key) {
        // Matching is by prefix and substring, so any key that contains "strike", "attack",
        // "transform", "legcut" or "execution" anywhere is non-replayable.
        return !key.startsWith("bark:hunt") && !key.startsWith("hunt")
                && !key.contains("strike") && !key.contains("attack")
                && !key.startsWith("bark:theory.monster")
                && !key.contains("transform") && !key.contains("legcut")
                && !key.contains("execution");
    }

    /** Le informazioni che alimentano un piano concreto. */
    private static final java.util.Set<ToddIntel.Fact> INTEL_USED_BY_PLANS = java.util.EnumSet.of(
            ToddIntel.Fact.WHERE_I_LIVE,
            ToddIntel.Fact.I_AM_ALONE,
            ToddIntel.Fact.MY_ANIMALS,
            ToddIntel.Fact.WHERE_MY_STUFF_IS,
            ToddIntel.Fact.MY_ROUTE,
            ToddIntel.Fact.WHERE_I_SLEEP,
            ToddIntel.Fact.WHAT_SCARES_ME);

    /**
     * Records the message only when the condition is false.
     */
    private static void check(List<String> fails, boolean cond, String what) {
        if (!cond) fails.add(what);
    }

    // ------------------------------------------------------------------
    // Le teorie
    // ------------------------------------------------------------------
    private static void theories(List<String> fails) {
        ToddTheory fresh = new ToddTheory();
        check(fails, fresh.dominant() == ToddTheory.Theory.HARMLESS,
                "teoria iniziale non e' HARMLESS ma " + fresh.dominant());
        check(fails, fresh.lethalIntent() < 0.05f,
                "un Todd senza prove ha gia' intento letale " + fresh.lethalIntent());

        // Tre attacchi = predatore conclamato
        ToddTheory attacked = new ToddTheory();
        for (int i = 0; i < 3; i++) attacked.observe(ToddTheory.Evidence.ATTACKED_ME);
        check(fails, attacked.dominant() == ToddTheory.Theory.PREDATOR,
                "3 attacchi non danno PREDATOR ma " + attacked.dominant());

        // Sopravvivere a colpi impossibili = mostro, piu' spaventoso del predatore
        ToddTheory anomaly = new ToddTheory();
        for (int i = 0; i < 3; i++) anomaly.observe(ToddTheory.Evidence.SURVIVED_LETHAL);
        check(fails, anomaly.dominant() == ToddTheory.Theory.MONSTER,
                "3 sopravvivenze impossibili non danno MONSTER ma " + anomaly.dominant());
        check(fails, anomaly.lethalIntent() > attacked.lethalIntent(),
                "un mostro non spaventa piu' di un predatore ("
                        + anomaly.lethalIntent() + " vs " + attacked.lethalIntent() + ")");

        // Seguirti, sapere la tua trama, chiedere di te = spia
        ToddTheory spy = new ToddTheory();
        spy.observe(ToddTheory.Evidence.FOLLOWED_ME);
        spy.observe(ToddTheory.Evidence.STORY_CHANGED);
        spy.observe(ToddTheory.Evidence.ASKED_ABOUT_ME);
        spy.observe(ToddTheory.Evidence.SNEAKING_TOWARD);
        check(fails, spy.dominant() == ToddTheory.Theory.SPY,
                "il profilo da spia non da' SPY ma " + spy.dominant());

        // Un player cooperativo resta innocuo anche dopo molte cose carine
        ToddTheory nice = new ToddTheory();
        for (int i = 0; i < 6; i++) nice.observe(ToddTheory.Evidence.TALKED_OPENLY);
        check(fails, nice.dominant() == ToddTheory.Theory.HARMLESS,
                "parlare apertamente non tiene HARMLESS ma da' " + nice.dominant());

        // L'innocenza decade piu' in fretta di un'anomalia
        ToddTheory soft = new ToddTheory();
        for (int i = 0; i < 3; i++) soft.observe(ToddTheory.Evidence.TALKED_OPENLY);
        ToddTheory hard = new ToddTheory();
        for (int i = 0; i < 3; i++) hard.observe(ToddTheory.Evidence.SURVIVED_LETHAL);
        int softBefore = soft.beliefIn(ToddTheory.Theory.HARMLESS);
        int hardBefore = hard.beliefIn(ToddTheory.Theory.MONSTER);
        // If the setup is invalid the check still continues, but the decay comparison below is
        // meaningless.
        check(fails, softBefore > 0 && hardBefore > 0, "setup del test di decadimento invalido");
        // Both theories decay the same number of steps, so their losses can be compared directly.
        for (int i = 0; i < 20; i++) { soft.decay(); hard.decay(); }
        int softLost = softBefore - soft.beliefIn(ToddTheory.Theory.HARMLESS);
        int hardLost = hardBefore - hard.beliefIn(ToddTheory.Theory.MONSTER);
        // The comparison uses absolute belief lost; an equal loss also fails.
        check(fails, hardLost < softLost,
                "MONSTER decade piu' in fretta di HARMLESS ("
                        + hardLost + " vs " + softLost + ")");

        // Riscatto: MONSTER da una sola prova torna HARMLESS dopo prove innocenti
        ToddTheory redeem = new ToddTheory();
        redeem.observe(ToddTheory.Evidence.SURVIVED_LETHAL);
        check(fails, redeem.dominant() == ToddTheory.Theory.MONSTER, "setup del test di riscatto invalido");
        for (int i = 0; i < 8; i++) redeem.observe(ToddTheory.Evidence.TALKED_OPENLY);
        // Two hundred decay steps give the single anomalous observation time to fade below the
        // innocent ones.
        for (int i = 0; i < 200; i++) redeem.decay();
        check(fails, redeem.dominant() == ToddTheory.Theory.HARMLESS,
                "un player non puo' piu' tornare innocuo dopo una singola prova anomala (resta "
                        + redeem.dominant() + ")");

        // La confidenza cresce con le prove
        ToddTheory shy = new ToddTheory();
        shy.observe(ToddTheory.Evidence.ATTACKED_ME);
        float c1 = shy.confidence();
        for (int i = 0; i < 15; i++) shy.observe(ToddTheory.Evidence.ATTACKED_ME);
        check(fails, shy.confidence() > c1,
                "la confidenza non cresce con le prove (" + c1 + " -> " + shy.confidence() + ")");
    }

    // ------------------------------------------------------------------
    // Il direttore
    // ------------------------------------------------------------------
    private static void director(List<String> fails) {
        // Atto I: l'equilibrio e' dalla parte dell'incertezza
        check(fails, ToddDirector.weight(ToddDayProgression.Phase.DISTANT, ToddPlan.Fear.UNCERTAINTY)
                        > ToddDirector.weight(ToddDayProgression.Phase.DISTANT, ToddPlan.Fear.COMPETENCE),
                "in Atto I la competenza non e' sotto l'incertezza");
        // Atto III: si ribalta verso la competenza
        check(fails, ToddDirector.weight(ToddDayProgression.Phase.INEVITABLE, ToddPlan.Fear.COMPETENCE)
                        > ToddDirector.weight(ToddDayProgression.Phase.INEVITABLE, ToddPlan.Fear.UNCERTAINTY),
                "in Atto III l'incertezza non e' sotto la competenza");
        // Nessuna fase deve azzerare del tutto una famiglia: cosi' avverti SEMPRE tre paure diverse
        for (ToddDayProgression.Phase p : ToddDayProgression.Phase.values()) {
            for (ToddPlan.Fear f : ToddPlan.Fear.values()) {
                // This must hold for every Phase/Fear pair, including any constant added later.
                check(fails, ToddDirector.weight(p, f) > 0f,
                        "peso nullo per " + p + "/" + f + ": quella paura sparisce del tutto");
            }
        }
        // Un innocente non subisce mai piani letali
        ToddBlackboard innocent = fakeBoard(ToddDayProgression.Phase.INEVITABLE, new ToddTheory());
        // Must be exactly 0: at INEVITABLE the COMPETENCE weight is 1.00, so only a closed lethal
        // gate gives zero.
        check(fails, ToddDirector.multiplier(innocent, ToddPlan.Fear.COMPETENCE) == 0f,
                "un player creduto innocuo puo' comunque essere bersaglio di piani letali");
        // Contro un mostro conclamato i piani letali tornano pieni
        ToddTheory monster = new ToddTheory();
        for (int i = 0; i < 6; i++) monster.observe(ToddTheory.Evidence.SURVIVED_LETHAL);
        ToddBlackboard hunted = fakeBoard(ToddDayProgression.Phase.INEVITABLE, monster);
        // With weight 1.00, an open gate gives at least 0.4 + 0.25 * 0.6 = 0.55, so this passes
        // whenever intent is at least 0.25 and no mark caution lowers it.
        check(fails, ToddDirector.multiplier(hunted, ToddPlan.Fear.COMPETENCE) > 0.5f,
                "contro un mostro conclamato i piani letali restano depotenziati");
    }

    private static ToddBlackboard fakeBoard(ToddDayProgression.Phase phase, ToddTheory theory) {
        // Only phase and theory are set; all other fields are left as the constructor leaves them.
        ToddBlackboard bb = new ToddBlackboard(null);
        bb.phase = phase;
        bb.theory = theory;
        return bb;
    }

    // ------------------------------------------------------------------
    // Persistenza
    // ------------------------------------------------------------------
    private static void persistence(List<String> fails) {
        // Le teorie sopravvivono al salvataggio del mondo
        ToddTheory t = new ToddTheory();
        t.observe(ToddTheory.Evidence.STORY_CHANGED);
        t.observe(ToddTheory.Evidence.FOLLOWED_ME);
        ToddTheory.Theory before = t.dominant();
        int beliefBefore = t.beliefIn(before);
        CompoundTag tag = new CompoundTag();
        t.save(tag);
        // Loads into a fresh instance, so nothing carries over except what went through the tag.
        ToddTheory loaded = new ToddTheory();
        loaded.load(tag);
        check(fails, loaded.dominant() == before,
                "la teoria non sopravvive al salvataggio (" + before + " -> " + loaded.dominant() + ")");
        // Checks the belief weight as well as the winning theory, because a dominant theory can
        // survive even when the weights drift.
        check(fails, loaded.beliefIn(before) == beliefBefore,
                "i pesi delle teorie non sopravvivono al salvataggio");

        // Il modello di percorso: non si fida dopo una sola transizione,
        // dopo molti andirivieni predice la cella giusta
        ToddRouteModel route = new ToddRouteModel();
        BlockPos cellA = new BlockPos(0, 64, 0);
        BlockPos cellB = new BlockPos(40, 64, 0); // celle distanti: niente collasso di risoluzione
        route.observe(cellA);
        route.observe(cellB); // 1 transizione
        check(fails, !route.confidentAt(cellA),
                "il modello si fida gia' dopo 1 transizione: predirebbe rumore");
        // Adds 30 round trips, that is 60 more observations alternating A and B.
        for (int i = 0; i < 30; i++) { route.observe(cellA); route.observe(cellB); }
        check(fails, route.confidentAt(cellA),
                "il modello non si fida nemmeno dopo 30 andirivieni");
        BlockPos pred = route.predictedPos(cellA, 1);
        // A null prediction fails; otherwise the prediction may be up to 8 away from cellB along
        // the compared coordinate.
        check(fails, pred != null && Math.abs(pred.m_123341_() - cellB.m_123341_()) <= 8,
                "il modello non predice la cella giusta: " + pred);

        // E sopravvive anche lui al salvataggio
        CompoundTag rt = new CompoundTag();
        route.save(rt);
        ToddRouteModel r2 = new ToddRouteModel();
        r2.load(rt);
        // Confidence has to come back from the tag alone, with no new observations.
        check(fails, r2.confidentAt(cellA),
                "il modello di percorso non sopravvive al salvataggio");
    }
}
