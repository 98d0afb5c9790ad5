/*
 * Deprecated subclass that adds nothing to LegacyBaseA, so code using this name gets the base
 * class's behaviour unchanged.
 */
package app.legacy;

import app.legacy.base.LegacyBaseA;

@Deprecated
public class LegacyAliasA extends LegacyBaseA {
}
