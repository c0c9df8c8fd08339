/*
 * Empty type; Strings adds one instance per parsed language line.
 */
package unnamed;

final class LanguageInfo {
}
