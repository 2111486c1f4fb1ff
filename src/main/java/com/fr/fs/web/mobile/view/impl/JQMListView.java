/*
 * Builds a jQuery Mobile list view: a ul with data-role listview that holds li rows.
 * addListElement queues the rows, and each row renders only when the list's toHtmlTag runs, so
 * rows must be fully configured before then. Each ListElement wraps a left anchor that carries the
 * row's image, title, description and count bubble, plus an optional right-hand link placed beside
 * that anchor.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.fs.web.mobile.view.JQMUtils;
import com.fr.fs.web.mobile.view.JQMViewConstants;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class JQMListView extends AbstractJQMView {

    /**
     * Raw list of ListElement rows in insertion order; toHtmlTag casts each entry back to
     * ListElement.
     */
    private List elements = new ArrayList();

    public JQMListView() {
        wrapTag.attr(JQMViewConstants.DATAROLE, JQMViewConstants.LISTVIEW);
    }

    /**
     * This runs from the base constructor, so the ul already exists when the JQMListView
     * constructor adds data-role.
     */
    @Override
    public Tag initWrapTag() {
        if (wrapTag == null) {
            wrapTag = new Tag("ul");
        }
        return wrapTag;
    }

    public JQMListView setTheme(String theme) {
        wrapTag.attr(JQMViewConstants.DATATHEME, theme);
        return this;
    }

    public JQMListView addListElement(ListElement listElement) {
        elements.add(listElement);
        return this;
    }

    @Override
    public Tag toHtmlTag() {
        // Rows are appended in the order they were added; with no rows, the empty ul is returned.
        int length = elements.size();
        for (int i =0; i < length; i++) {
            wrapTag.sub(((ListElement)elements.get(i)).toHtmlTag());
        }
        return wrapTag;
    }

    /**
     * One li row of the list. The setters are chainable, and most of them skip blank input.
     */
    public static class ListElement extends AbstractJQMView {

        /**
         * The field initializer creates this after the base constructor but before the ListElement
         * constructor body, so setLink and setText in that body can already use it.
         */
        private LinkElement leftLink = new LinkElement();
        private LinkElement rightLink;
        private Tag imageTag;
        private Tag titleTag;
        private Tag descriptionTag;
        private Tag countTag;


        public ListElement() {
            this(null, null);
        }

        /**
         * Null or blank arguments leave the anchor without href or text; the no-argument
         * constructor relies on this.
         */
        public ListElement(String link, String text) {
            setLink(link);
            setText(text);
        }

        @Override
        protected Tag initWrapTag() {
            if (wrapTag == null) {
                wrapTag = new Tag("li");
            }
            return wrapTag;
        }

        public final ListElement setLink(String link) {
            if (StringUtils.isNotBlank(link)) {
                leftLink.setLink(link);
            }
            return this;
        }

        /**
         * This check only filters empty text. Whitespace-only text passes here, but
         * LinkElement.setText then drops it as blank.
         */
        public final ListElement setText(String text) {
            if (StringUtils.isNotEmpty(text)) {
                leftLink.setText(text);
            }
            return this;
        }

        public ListElement setImage(String imgSrc) {
            if (StringUtils.isNotBlank(imgSrc)) {
                if (imageTag == null) {
                    imageTag = new Tag("img");
                }
                imageTag.attr("src", imgSrc);
            }
            return this;
        }

        /**
         * Same rule as the header: the heading tag is chosen on the first non-blank title, and
         * later titles add text to that same tag.
         */
        public ListElement setTitle(String title, String headerSize) {
            if (StringUtils.isNotBlank(title)) {
                if (titleTag == null) {
                    headerSize = JQMUtils.getHeaderStyle(headerSize);
                    titleTag =new Tag(headerSize);
                }
                titleTag.sub(title);
            }
            return this;
        }

        public ListElement setDescription(String description) {
            if (StringUtils.isNotBlank(description)) {
                if (descriptionTag == null) {
                    descriptionTag = new Tag("p");
                }
                descriptionTag.sub(description);

            }
            return this;
        }

        /**
         * There is no check on count. Each call adds the count, formatted by Utils.doubleToString,
         * to the same ui-li-count span rather than creating a new one.
         */
        public ListElement setCountBubble(int count) {
            if (countTag == null) {
                countTag = new Tag("span").cls("ui-li-count");
            }
            countTag.sub(Utils.doubleToString(count));
            return this;
        }

        /**
         * rightLinkEvent must hold at least two entries: the event name at index 0 and the handler
         * at index 1. A shorter array throws ArrayIndexOutOfBoundsException. Repeated calls reuse
         * one LinkElement, and a blank URL or icon keeps the earlier value.
         */
        public ListElement setRightLink(String rightURL, String rightLinkIcon, String[] rightLinkEvent) {
            if (rightLink == null) {
                rightLink = new LinkElement();
            }
            rightLink.setLink(rightURL);
            rightLink.setIcon(rightLinkIcon);
            rightLink.addEventListener(rightLinkEvent[0], rightLinkEvent[1]);
            return this;
        }

        /**
         * Attributes go on the left anchor, not on the li.
         */
        public ListElement attr(String key, String value) {
            leftLink.attr(key, value);
            return this;
        }

        /**
         * Image, title, description and count are placed inside the left anchor in that fixed
         * order. The right link, if any, follows the anchor directly inside the li. Example: a row
         * with a title set as "h3" and a count renders li > a > (h3, span.ui-li-count).
         */
        @Override
        public Tag toHtmlTag() {
            Tag returnTag = this.wrapTag;
            Tag linkTag = leftLink.toHtmlTag();
            returnTag.sub(linkTag);

            if (imageTag != null) {
                linkTag.sub(imageTag);
            }
            if (titleTag != null) {
                linkTag.sub(titleTag);
            }
            if (descriptionTag != null) {
                linkTag.sub(descriptionTag);
            }
            if (countTag != null) {
                linkTag.sub(countTag);
            }
            if (rightLink != null) {
                returnTag.sub(rightLink.toHtmlTag());
            }
            return returnTag;
        }

    }

}
