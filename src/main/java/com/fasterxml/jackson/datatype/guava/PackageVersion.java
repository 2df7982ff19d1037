/*
 * Exposes a fixed library version through the Versioned interface. The version string, group id
 * and artifact id are parsed once into a static constant.
 */
package com.fasterxml.jackson.datatype.guava;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.Versioned;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class PackageVersion implements Versioned {

    public final static Version VERSION = VersionUtil.parseVersion("2.22.0", "com.fasterxml.jackson.datatype",
            "jackson-datatype-guava");

    @Override
    public Version version() {
        return VERSION;
    }
}
