/*
 * Holds the package's custom permission name as a string constant.
 */
package ua.com.lanvaza.a4to1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ua.com.lanvaza.a4to1.permission.C2D_MESSAGE";
    }
}
