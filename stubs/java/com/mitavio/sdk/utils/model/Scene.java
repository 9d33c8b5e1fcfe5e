// Stand-in for the mediation SDK's placement scene (com.mitavio.sdk.utils.model.Scene).
package com.mitavio.sdk.utils.model;

public class Scene {
    private final String name;

    public Scene(String name) {
        this.name = name == null ? "" : name;
    }

    public String getN() {
        return name;
    }

    @Override
    public String toString() {
        return "Scene{" + name + "}";
    }
}
