package com.example.toddfang.todd.brain;

/**
 * Passo atomico di un piano. Ogni passo e' ispezionabile (nome + esito).
 */
public interface Step {
    /** Esito del tick: in corso, riuscito, fallito. */
    enum Result { RUNNING, SUCCESS, FAILURE }

    /** Esegui un tick del passo. */
    Result tick(ToddBlackboard bb);

    default void start(ToddBlackboard bb) {}
    default void stop(ToddBlackboard bb) {}

    /** Se true, interrompe TUTTA la catena (abort del piano). */
    default boolean abortsPlan(ToddBlackboard bb) { return false; }

    /** Tick massimi prima che il passo fallisca per timeout. */
    default int timeoutTicks() { return 20 * 30; }

    /**
     * Anonymous implementations have an empty simple name, so they should override this to stay
     * identifiable.
     */
    default String name() {
        return getClass().getSimpleName();
    }
}
