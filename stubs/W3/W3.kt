// Stand-in for the outside function type that startUndispatched casts its block to.
package W3

typealias f = Function<*>
