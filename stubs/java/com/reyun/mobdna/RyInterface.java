// Stand-in for the ReYun MobDNA device-id SDK's callback (com.reyun.mobdna.RyInterface).
package com.reyun.mobdna;

public interface RyInterface {
    void callback(String id);
}
