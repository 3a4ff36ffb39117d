/*
 * Holds twelve independent arrays of Float values, named ecgData1 to ecgData12, each with its own
 * getter and setter. Nothing links their lengths, and any of them may be null until it is set.
 * Getters return the stored array itself and setters keep the caller's array, so changes on either
 * side show up in the packet. toString prints all twelve arrays in order.
 */
package com.galsadex.mworkstation.entity;

import java.util.Arrays;

public class EcgPacket {
    /**
     * The elements are boxed Float, so single entries can be null as well as the whole array.
     */
    private Float[] ecgData1;
    private Float[] ecgData2;
    private Float[] ecgData3;
    private Float[] ecgData4;
    private Float[] ecgData5;
    private Float[] ecgData6;
    private Float[] ecgData7;
    private Float[] ecgData8;
    private Float[] ecgData9;
    private Float[] ecgData10;
    private Float[] ecgData11;
    private Float[] ecgData12;

    /**
     * Returns the stored array reference itself. Writing into it changes the packet's data.
     */
    public Float[] getEcgData1() {
        return ecgData1;
    }

    /**
     * Stores the given array without copying, so later changes by the caller show in this packet.
     */
    public void setEcgData1(Float[] ecgData1) {
        this.ecgData1 = ecgData1;
    }

    public Float[] getEcgData2() {
        return ecgData2;
    }

    public void setEcgData2(Float[] ecgData2) {
        this.ecgData2 = ecgData2;
    }

    public Float[] getEcgData3() {
        return ecgData3;
    }

    public void setEcgData3(Float[] ecgData3) {
        this.ecgData3 = ecgData3;
    }

    public Float[] getEcgData4() {
        return ecgData4;
    }

    public void setEcgData4(Float[] ecgData4) {
        this.ecgData4 = ecgData4;
    }

    public Float[] getEcgData5() {
        return ecgData5;
    }

    public void setEcgData5(Float[] ecgData5) {
        this.ecgData5 = ecgData5;
    }

    public Float[] getEcgData6() {
        return ecgData6;
    }

    public void setEcgData6(Float[] ecgData6) {
        this.ecgData6 = ecgData6;
    }

    public Float[] getEcgData7() {
        return ecgData7;
    }

    public void setEcgData7(Float[] ecgData7) {
        this.ecgData7 = ecgData7;
    }

    public Float[] getEcgData8() {
        return ecgData8;
    }

    public void setEcgData8(Float[] ecgData8) {
        this.ecgData8 = ecgData8;
    }

    public Float[] getEcgData9() {
        return ecgData9;
    }

    public void setEcgData9(Float[] ecgData9) {
        this.ecgData9 = ecgData9;
    }

    public Float[] getEcgData10() {
        return ecgData10;
    }

    public void setEcgData10(Float[] ecgData10) {
        this.ecgData10 = ecgData10;
    }

    public Float[] getEcgData11() {
        return ecgData11;
    }

    public void setEcgData11(Float[] ecgData11) {
        this.ecgData11 = ecgData11;
    }

    public Float[] getEcgData12() {
        return ecgData12;
    }

    public void setEcgData12(Float[] ecgData12) {
        this.ecgData12 = ecgData12;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array and for each null element. Long arrays
        // produce a long string, since every value of all twelve arrays is included.
        return "EcgPacket{" +
                "ecgData1=" + Arrays.toString(ecgData1) +
                ", ecgData2=" + Arrays.toString(ecgData2) +
                ", ecgData3=" + Arrays.toString(ecgData3) +
                ", ecgData4=" + Arrays.toString(ecgData4) +
                ", ecgData5=" + Arrays.toString(ecgData5) +
                ", ecgData6=" + Arrays.toString(ecgData6) +
                ", ecgData7=" + Arrays.toString(ecgData7) +
                ", ecgData8=" + Arrays.toString(ecgData8) +
                ", ecgData9=" + Arrays.toString(ecgData9) +
                ", ecgData10=" + Arrays.toString(ecgData10) +
                ", ecgData11=" + Arrays.toString(ecgData11) +
                ", ecgData12=" + Arrays.toString(ecgData12) +
                '}';
    }
}
