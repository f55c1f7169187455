// Stand-in for authlib's Property: only what the mod calls, plain behaviour.
package com.mojang.authlib.properties;

/** A named profile property, e.g. "textures" with a base64 value and an optional signature. */
public class Property {
    private String value;

    public String getValue() { return value; }
}
