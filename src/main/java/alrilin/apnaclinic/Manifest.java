/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package alrilin.apnaclinic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="alrilin.apnaclinic.permission.C2D_MESSAGE";
    }
}
