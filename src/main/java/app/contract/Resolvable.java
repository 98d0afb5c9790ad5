/*
 * Supplier of R that also implements e7.b_2, adding no members.
 */
package app.contract;

public interface Resolvable<R> extends Supplier<R>, e7.b_2<R> {}
