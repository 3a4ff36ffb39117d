// Stand-in for the rego printer SDK's rotation angles.
package preDefiniation;

public enum RotatAngle {
    RA_90(90);

    private final int value;

    RotatAngle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
