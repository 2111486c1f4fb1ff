/*
 * The widgets of the toolbars: the toolbar and the menu button (its menu items call their
 * handler(e, item); an item of a submenu shows under its parent).
 */
FR.widgets.toolbar = FR.extend(FR.Widget, {
    build: function () {
        var el = $('<div class="fr-toolbar"/>');
        $.each(this.options.items || [], function (i, item) {
            FR.createWidget(item).element.appendTo(el);
        });
        return el;
    }
});

FR.widgets.menubutton = FR.extend(FR.widgets.button, {
    build: function () {
        var self = this, el = FR.widgets.button.prototype.build.call(this);
        this.on('click', function () {
            self.showMenu();
        });
        return el;
    },

    showMenu: function () {
        var self = this, menu = $('<ul class="fr-menu"/>').appendTo('body');
        var add = function (items, depth) {
            $.each(items || [], function (i, item) {
                var li = $('<li/>').text(item.src).css('padding-left', 8 + depth * 16).appendTo(menu);
                if (item.iconSrc) {
                    li.prepend($('<span class="fr-icon"/>').addClass(item.iconSrc.replace(/^css:/, '')));
                }
                if (item.handler) {
                    li.click(function (e) {
                        menu.remove();
                        item.handler.call(self, e, item);
                    });
                }
                add(item.submenu, depth + 1);
            });
        };
        add(this.options.menu, 0);
        var offset = this.element.offset();
        menu.css({left: offset.left, top: offset.top + this.element.outerHeight()});
        setTimeout(function () {
            $(document).one('click', function () {
                menu.remove();
            });
        }, 0);
    }
});
