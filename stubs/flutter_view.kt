// Stand-in for the Flutter engine's accessibility string attributes (host, not rebuilt).
package io.flutter.view

enum class AttributeKind { VERBATIM, LOCALE, OTHER }

open class o_2(val a: Int, val b: Int, val c: AttributeKind)

class m_2(a: Int, b: Int, val d: String) : o_2(a, b, AttributeKind.LOCALE)
