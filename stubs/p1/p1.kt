// Stand-in for the outside shared dispatcher; nothing calls more than its constructor.
package p1

class d_2(@JvmField val a: Int)
