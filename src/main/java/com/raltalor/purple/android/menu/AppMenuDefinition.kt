package com.raltalor.purple.android.menu

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The menu definition shipped with the app (simple-xml): `<menu><item title=".." url=".."/></menu>`.
 */
@Root(name = "menu")
class AppMenuDefinition {
    @field:ElementList(inline = true, entry = "item", required = false)
    var items: MutableList<AppMenuItem> = mutableListOf()
}

/**
 * One menu entry: its title and the action URL that opens it.
 */
@Root(name = "item")
class AppMenuItem {
    @field:Attribute(name = "title")
    var title: String = ""

    @field:Attribute(name = "url")
    var url: String = ""
}
