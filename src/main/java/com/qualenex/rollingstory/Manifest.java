/*
 * Declares the package's C2D_MESSAGE permission name as a constant for push messaging.
 */
package com.qualenex.rollingstory;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.qualenex.rollingstory.permission.C2D_MESSAGE";
    }
}
