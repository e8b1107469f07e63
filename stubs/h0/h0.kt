// Stand-in for the outside wrapper of one SQLiteDatabase.
package h0

import android.database.sqlite.SQLiteDatabase

class c_2(@JvmField val a: SQLiteDatabase)
