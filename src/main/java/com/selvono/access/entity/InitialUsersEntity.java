package com.selvono.access.entity;

/** A user already chosen when the user picker opens. */
public class InitialUsersEntity {
    private String id;
    private String name;

    public InitialUsersEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
