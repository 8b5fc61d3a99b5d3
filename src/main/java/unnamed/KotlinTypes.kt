package unnamed

/** The Kotlin stdlib types that the package's interfaces name under short names. */
internal typealias BaseFunction<R> = kotlin.Function<R>

internal typealias or1<R> = kotlin.Function<R>

internal typealias lx1 = kotlin.reflect.KAnnotatedElement

internal typealias rx1 = kotlin.reflect.KParameter

internal typealias ux1 = kotlin.reflect.KType

internal typealias vx1 = kotlin.reflect.KVisibility
