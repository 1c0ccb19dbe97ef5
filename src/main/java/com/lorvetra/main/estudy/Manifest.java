package com.lorvetra.main.estudy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lorvetra.main.estudy.permission.JPUSH_MESSAGE";
    }
}
