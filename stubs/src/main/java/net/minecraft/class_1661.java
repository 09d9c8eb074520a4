// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, the hotbar first.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    private final class_1799[] stacks = new class_1799[36];

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        method_5448();
    }

    @Override
    public int method_5439() { return stacks.length; }
    @Override
    public boolean method_5442() { return Arrays.stream(stacks).allMatch(class_1799::method_7960); }
    @Override
    public class_1799 method_5438(int slot) { return stacks[slot]; }
    @Override
    public class_1799 method_5434(int slot, int amount) { return stacks[slot].split(amount); }
    @Override
    public class_1799 method_5441(int slot) { return method_5434(slot, stacks[slot].count); }
    @Override
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
    /**
     * Minecraft counts changes here.
     */
    @Override
    public void method_5431() { }
    /**
     * This checks owner identity only, while Minecraft checks that the owner is not removed and is
     * close enough.
     */
    @Override
    public boolean method_5443(class_1657 player) { return player == field_7546; }
    @Override
    public void method_5448() { Arrays.fill(stacks, class_1799.field_8037); }
}
