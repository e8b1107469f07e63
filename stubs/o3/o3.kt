// Stand-in for the outside type that a float property acts on.
package o3

open class x_2
