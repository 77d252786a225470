/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** Sorts items into their categories: Weapon, Ammo, Health, Armor or Extra. */
public class ItemCathegories {

    /**
     * The item as an object of its category class. The server already sends every item as its
     * category class (a Special is an Extra), so the item is returned as it is.
     */
    public static Item processItem(Item item) {
        return item;
    }
}
