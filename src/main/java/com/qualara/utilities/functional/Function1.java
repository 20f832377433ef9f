package com.qualara.utilities.functional;

/**
 * A function of one argument.
 */
public interface Function1<A, B> {
	B apply(A a);
}
