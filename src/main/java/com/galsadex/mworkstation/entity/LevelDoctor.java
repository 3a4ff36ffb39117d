/*
 * Wraps one OurDoctor as an adapter item whose type is always 2, and passes equals and hashCode
 * through to that doctor, so wrappers of equal doctors are equal.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class LevelDoctor implements MultiItemEntity {
    private OurDoctor mOurDoctor;

    public LevelDoctor() {
    }

    public LevelDoctor(OurDoctor ourDoctor) {
        mOurDoctor = ourDoctor;
    }

    public OurDoctor getOurDoctor() {
        return mOurDoctor;
    }

    public void setOurDoctor(OurDoctor ourDoctor) {
        mOurDoctor = ourDoctor;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LevelDoctor that = (LevelDoctor) o;

        // Two wrappers holding no doctor are equal to each other, and hashCode gives both 0.
        return mOurDoctor != null ? mOurDoctor.equals(that.mOurDoctor) : that.mOurDoctor == null;
    }

    @Override
    public int hashCode() {
        return mOurDoctor != null ? mOurDoctor.hashCode() : 0;
    }
}
