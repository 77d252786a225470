/*
 * One case of chooseWeapon, at skill 3 and distance 1000 with null as the last argument; the
 * weapon helper builds an AddWeapon with only a type and an ammo count.
 */
package combat;

import static org.junit.Assert.assertEquals;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;
import java.util.Arrays;
import org.junit.Test;

/** The weapon choice of LoqueWeaponInfo. */
public class LoqueWeaponInfoTest {

    static AddWeapon weapon(ItemType type, int ammo) {
        AddWeapon w = new AddWeapon();
        w.weaponType = type;
        w.currentAmmo = ammo;
        return w;
    }

    @Test
    public void choosesTheRedeemerWithItsSingleRound() {
        // A single round is enough for the redeemer to be chosen over a link gun with 50.
        AddWeapon redeemer = weapon(ItemType.REDEEMER, 1);
        assertEquals(redeemer, LoqueWeaponInfo.chooseWeapon(3, Arrays.asList(weapon(ItemType.LINK_GUN, 50), redeemer), 1000, null));
    }
}
