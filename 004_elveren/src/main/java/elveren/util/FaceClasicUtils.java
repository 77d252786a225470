/*
 * Checks whether an item location lies on the own side of a CTF map, using both flag bases from
 * the flags object given to the constructor.
 */
package elveren.util;

import cz.cuni.pogamut.MessageObjects.Triple;

import elveren.CTF.LoqueCTFFlags;

public class FaceClasicUtils{
    private LoqueCTFFlags CTFFlags;

    public FaceClasicUtils(LoqueCTFFlags ctfFlags){
        CTFFlags=ctfFlags;
    }

    /**
     * Rejects when the distance to the own base is more than 1.5 times the distance to the enemy
     * base (own 300 and enemy 200 passes, since 600 is not above 600), or when z is above -1400.
     */
    public boolean IsItemOnGoodLocation(cz.cuni.pogamut.MessageObjects.Triple location) {
        //testuje, jestli je item blizer k mene strane nez k trati protivnika
        if (2 * cz.cuni.pogamut.MessageObjects.Triple.distanceInSpace(CTFFlags.getMyFlagBase().location, location) >
            3 * cz.cuni.pogamut.MessageObjects.Triple.distanceInSpace(CTFFlags.getEnemyFlagBase().location, location)){
            return false;
        }

        if (location.z > -1400){
            return false;
        }

        return true;
    }
}
