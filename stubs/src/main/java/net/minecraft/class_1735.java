// Stand-in for Minecraft's Slot (class_1735).
package net.minecraft;

public class class_1735 {
    private final class_1263 inventory;
    private final int index;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
    }

    public class_1799 method_7677() { return inventory.method_5438(index); }
    public class_1799 takeStack(int amount) { return inventory.method_5434(index, amount); }
    public boolean method_7681() { return !method_7677().method_7960(); }

    public void method_53512(class_1799 stack) {
        inventory.method_5447(index, stack);
        method_7668();
    }

    public void method_7668() { inventory.method_5431(); }
    public boolean method_7680(class_1799 stack) { return true; }
    public boolean method_7674(class_1657 player) { return true; }
    public boolean method_7682() { return true; }
    /**
     * Fixed at 99, while Minecraft asks the inventory for its per-stack limit.
     */
    public int method_7675() { return 99; }
    public int method_7676(class_1799 stack) { return Math.min(method_7675(), stack.maxCount); }
}
