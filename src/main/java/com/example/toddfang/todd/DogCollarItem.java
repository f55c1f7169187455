package com.example.toddfang.todd;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The dog's collar. A stack can carry the dog's name as its custom name.
 */
public class DogCollarItem extends Item {
    public DogCollarItem(Item.Properties props) { super(props); }

    /** Build a collar stack named for a specific dog; a null or blank name
     *  leaves the default item name. */
    public static ItemStack forDog(String dogName) {
        // The collar is always a fresh stack of one.
        ItemStack stack = new ItemStack(ToddItems.DOG_COLLAR.get());
        if (dogName != null && !dogName.isBlank()) {
            // The suffix is fixed text, so "Rex" names the stack "Rex's Collar" in every language.
            stack.m_41714_(Component.m_237113_(dogName + "'s Collar"));
        }
        return stack;
    }
}
