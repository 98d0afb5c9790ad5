/*
 * Kotlin predicate over attributes that is true only when the attribute's runtime class, as a
 * KClass, equals targetClass.
 */
package rules;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ClassMatcher extends Lambda<Boolean> implements Function1<Attribute, Boolean> {

    public final KClass<Attribute> targetClass;

    public ClassMatcher(KClass<Attribute> targetClass) {
        super(1);
        this.targetClass = targetClass;
    }

    @Override
    public final Boolean invoke(Attribute attribute) {
        // Exact class comparison: an instance of a subclass of targetClass does not match.
        return Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(attribute.getClass()), targetClass);
    }
}
