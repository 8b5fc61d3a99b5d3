/*
 * Empty marker interface carrying the kotlinx.coroutines InternalCoroutinesApi opt-in annotation.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
public interface InternalApiMarker
