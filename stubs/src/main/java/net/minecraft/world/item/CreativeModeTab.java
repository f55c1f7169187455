// Stand-in for Minecraft's CreativeModeTab: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

/** A creative inventory tab: a title, an icon and the items it lists. */
public class CreativeModeTab {
    /** What the displayItems generator is given. */
    public record ItemDisplayParameters(boolean hasPermissions) {}

    /** Where the generator puts the tab's items. */
    public interface Output {
        void m_246342_(ItemStack stack); // accept(stack)
        default void m_246326_(Item item) { m_246342_(new ItemStack(item)); } // accept(item)
    }

    /** Fills a tab's item list. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output); // accept
    }

    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.title = title;
        this.icon = icon;
        this.generator = generator;
    }

    public static Builder builder() { return new Builder(); }

    /** getDisplayItems: runs the generator and returns what it listed, in order. */
    public List<ItemStack> m_260957_() {
        List<ItemStack> out = new ArrayList<>();
        generator.m_257865_(new ItemDisplayParameters(false), out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder m_257941_(Component t) { title = t; return this; }                 // title
        public Builder m_257737_(Supplier<ItemStack> i) { icon = i; return this; }        // icon
        public Builder m_257501_(DisplayItemsGenerator g) { generator = g; return this; } // displayItems
        public CreativeModeTab m_257652_() { return new CreativeModeTab(title, icon, generator); } // build
    }
}
