package patterns

import java.util.regex.Pattern

/**
 * The action URLs the app shell and the issue pager carry out.
 */
object ActionUrlPatterns {
    // the app shell
    @JvmField val OPEN_HOME: Pattern = Pattern.compile("purple://app/home/open")
    @JvmField val OPEN_DRAWER: Pattern = Pattern.compile("purple://app/menu/open")
    @JvmField val CLOSE_DRAWER: Pattern = Pattern.compile("purple://app/menu/close")
    @JvmField val TOGGLE_DRAWER: Pattern = Pattern.compile("purple://app/menu/toggle")
    @JvmField val SHARE: Pattern = Pattern.compile("purple://app/share")
    @JvmField val SHARE_ALTERNATE: Pattern = Pattern.compile("purple://share")
    @JvmField val OPEN_CONSENT: Pattern = Pattern.compile("purple://app/consent/open")
    @JvmField val OPEN_SETTINGS: Pattern = Pattern.compile("purple://app/settings/open")
    @JvmField val OPEN_APP_INFO: Pattern = Pattern.compile("purple://app/info/open")

    // the issue pager; a group holds the page's id, alias or index
    @JvmField val OPEN_PAGE_BY_ID: Pattern = Pattern.compile("purple://issue/page/id/([^/?#]+)")
    @JvmField val OPEN_PAGE_BY_ALIAS: Pattern = Pattern.compile("purple://issue/page/alias/([^/?#]+)")
    @JvmField val OPEN_PAGE_BY_INDEX: Pattern = Pattern.compile("purple://issue/page/index/([^/?#]+)")
    @JvmField val ADD_BOOKMARK: Pattern = Pattern.compile("purple://issue/bookmark/add")
    @JvmField val SHARE_PAGE: Pattern = Pattern.compile("purple://issue/page/share/([^/?#]+)")
    @JvmField val SHARE_ISSUE: Pattern = Pattern.compile("purple://issue/share")
    @JvmField val SHOW_TOC: Pattern = Pattern.compile("purple://issue/toc/show")

    // jumps to an element: issue, then page ("current", "alias:…", "index:…" or an id), element in
    // the fragment and alignment in the "align" parameter
    @JvmField val JUMP_TO_ELEMENT: Pattern = Pattern.compile("purple://element/([^/?#]+)/([^/?#]+)(\\?[^#]*)?(#.*)?")
    @JvmField val JUMP_TO_ISSUE_ELEMENT: Pattern = Pattern.compile("purple://element/([^/?#]+)(\\?[^#]*)?(#.*)?")
    @JvmField val ALIAS: Pattern = Pattern.compile("alias:(.*)")
    @JvmField val PAGE_INDEX: Pattern = Pattern.compile("index:(\\d+)")
}
