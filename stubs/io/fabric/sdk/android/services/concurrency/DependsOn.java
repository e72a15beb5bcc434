package io.fabric.sdk.android.services.concurrency;

// Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.DependsOn (not served): the kits a
// kit must start after.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DependsOn {
    Class<?>[] value();
}
