// Stand-in for authlib's Property: only what the mod calls, plain behaviour.
package com.mojang.authlib.properties;

import javax.annotation.Nullable;

/** A named profile property, e.g. "textures" with a base64 value and an optional signature. */
public class Property {
    private final String name;
    private final String value;
    @Nullable private final String signature;

    public Property(String name, String value) { this(name, value, null); }

    public Property(String name, String value, @Nullable String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() { return name; }

    public String getValue() { return value; }

    @Nullable
    public String getSignature() { return signature; }
}
