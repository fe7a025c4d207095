package unnamed

import org.aspectj.runtime.internal.AroundClosure

/** AspectJ around closure holding a woven call's state: the target, its arguments and the join point last. */
abstract class JoinPointClosure(objs: Array<Any?>) : AroundClosure(objs)
