// Stand-in for XPopup's PopupPosition enum (com.lxj.xpopup.enums).
package com.lxj.xpopup.enums

/** Side of the screen a position popup is placed on. */
enum class PopupPosition { Left, Right, Top, Bottom }
