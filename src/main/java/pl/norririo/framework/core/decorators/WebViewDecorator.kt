package pl.norririo.framework.core.decorators

/**
 * Wraps an HTML fragment in a page with the given text style, for a WebView; each setter returns
 * this for chaining.
 */
class WebViewDecorator {

    private val head = StringBuilder()
    private val bodyStyle = StringBuilder()

    /** The page fits the view's width: long words wrap, pictures shrink. */
    fun removeHorizontalScroll(): WebViewDecorator {
        head.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
        head.append("<style>img, iframe, table { max-width: 100%; height: auto; }</style>")
        bodyStyle.append("overflow-x: hidden; word-wrap: break-word;")
        return this
    }

    /** A CSS text-align value: "left", "justify"... */
    fun setTextAlignment(alignment: String): WebViewDecorator {
        bodyStyle.append("text-align: $alignment;")
        return this
    }

    /** The font file at [path] (e.g. file:///android_asset/font.ttf), named [name] in the page. */
    fun setFont(path: String, name: String): WebViewDecorator {
        head.append("<style>@font-face { font-family: '$name'; src: url('$path'); }</style>")
        bodyStyle.append("font-family: '$name';")
        return this
    }

    /** A CSS colour: "#333333". */
    fun setFontColor(color: String): WebViewDecorator {
        bodyStyle.append("color: $color;")
        return this
    }

    /** A CSS size: "15px". */
    fun setFontSize(size: String): WebViewDecorator {
        bodyStyle.append("font-size: $size;")
        return this
    }

    fun build(content: String): String =
            "<html><head><meta charset=\"utf-8\">$head</head><body style=\"$bodyStyle\">$content</body></html>"
}
