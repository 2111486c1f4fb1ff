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

/*
 * The editors with entries: a combo box, and a list showing several at once. Their entries
 * ([{value, text}]) come from the widget's widgetUrl (op=widget); the value is kept until they
 * are there, and one that is no entry is shown as it is.
 */
FR.widgets.combo = FR.extend(FR.Widget, {
    build: function () {
        var self = this, el = this.editor($('<select class="fr-combo"/>').change(function () {
            self.value = el.val();
        }));
        if (this.options.widgetUrl) {
            $.ajax({url: this.options.widgetUrl, dataType: 'json', success: function (entries) {
                self.setEntries(entries);
            }});
        }
        return el;
    },

    setEntries: function (entries) {
        var select = this.editComp.empty().append('<option value=""/>');
        $.each(entries, function (i, e) {
            $('<option/>').val(e.value).text(e.text).appendTo(select);
        });
        this.setValue(this.value);
    },

    getValue: function () {
        return this.value;
    },

    setValue: function (value) {
        this.value = value == null ? '' : String(value);
        if (!this.editComp.find('option').filter(function () {
            return this.value == value;
        }).length) {
            $('<option/>').val(this.value).text(this.value).appendTo(this.editComp);
        }
        this.editComp.val(this.value);
    }
});

FR.widgets.list = FR.extend(FR.widgets.combo, {
    build: function () {
        return FR.widgets.combo.prototype.build.call(this).attr('size', 5);
    }
});

/**
 * A check box: its value is true or false.
 */
FR.widgets.checkbox = FR.extend(FR.Widget, {
    build: function () {
        return this.editor($('<input type="checkbox" class="fr-checkbox"/>'));
    },

    getValue: function () {
        return this.editComp.prop('checked');
    },

    setValue: function (value) {
        this.editComp.prop('checked', value === true || value == 'true');
    }
});
