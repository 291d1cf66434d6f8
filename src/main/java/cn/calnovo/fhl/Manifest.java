/*
 * Holds a custom permission name as a string constant.
 */
package cn.calnovo.fhl;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "cn.calnovo.fhl.permission.JPUSH_MESSAGE";
    }
}
