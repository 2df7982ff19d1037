/**
 * Declares the required JDK modules, one compile-time-only dependency, and the single exported
 * package.
 */
module io.github.classgraph {
    requires java.xml;
    requires jdk.unsupported;
    requires java.management;
    requires java.logging;
    requires static io.github.toolfactory.narcissus;

    exports io.github.classgraph;
}
