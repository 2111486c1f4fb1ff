/*
 * Widgets made from the configs the server writes ({type, widgetName, value, listeners ...}) and
 * the content pane of the report pages (_g()).
 */

/**
 * The classes of the widgets by their config's type; FR.createWidget makes one.
 */
FR.widgets = {};

FR.createWidget = function (config, form) {
    var W = FR.widgets[config.type] || FR.Widget;
    return new W($.extend({}, config, {form: form}));
};

/**
 * A widget: element is its jQuery element, editComp the element that takes the value. A listener
 * of the config with a target (as _g()) listens to that target, with the widget as this.
 */
FR.Widget = FR.extend(FR.Observable, {
    constructor: function (options) {
        var self = this;
        this.options = options;
        this.element = this.build().addClass('fr-widget');
        if (options.form && options.widgetName) {
            options.form.addWidget(this);
        }
        $.each(options.listeners || [], function (i, l) {
            (l.target || self).on(l.eventName, l.action, self, l.once);
        });
        if (options.value != null) {
            this.setValue(options.value);
        }
        if (options.disabled === true) {
            this.disable();
        }
        if (options.invisible === true) {
            this.invisible();
        }
        this.fireEvent('afterinit');
    },

    build: function () {
        return $('<div/>');
    },

    enable: function () {
        this.setEnable(true);
    },

    disable: function () {
        this.setEnable(false);
    },

    setEnable: function (enabled) {
        this.disabled = !enabled;
        this.element.toggleClass('fr-disabled', !enabled);
        if (this.editComp) {
            this.editComp.prop('disabled', !enabled);
        }
    },

    isEnabled: function () {
        return !this.disabled;
    },

    visible: function () {
        this.element.show();
    },

    invisible: function () {
        this.element.hide();
    },

    getValue: function () {
        return this.editComp ? this.editComp.val() : this.value;
    },

    setValue: function (value) {
        this.value = value;
        if (this.editComp) {
            this.editComp.val(value);
        }
    },

    getText: function () {
        return this.element.text();
    },

    setText: function (text) {
        this.element.text(text);
    },

    /**
     * The element of the value: edits fire afteredit (with the key event) and change.
     */
    editor: function (el) {
        var self = this;
        this.editComp = el.keyup(function (e) {
            self.fireEvent('afteredit', e);
        }).change(function (e) {
            self.fireEvent('change', e);
        });
        return el;
    }
});

FR.widgets.label = FR.extend(FR.Widget, {
    build: function () {
        return $('<span class="fr-label"/>');
    },

    setValue: function (value) {
        this.setText(value);
    }
});

FR.widgets.text = FR.extend(FR.Widget, {
    build: function () {
        return this.editor($('<input type="' + (this.options.passwordText ? 'password' : 'text') + '" class="fr-text"/>'));
    }
});

FR.widgets.number = FR.extend(FR.widgets.text, {
    getValue: function () {
        var v = $.trim(this.editComp.val());
        return v === '' || isNaN(v) ? v : Number(v);
    }
});

/**
 * A button of text and icon ("css:CLASS" in the config); a click fires click.
 */
FR.widgets.button = FR.extend(FR.Widget, {
    build: function () {
        var self = this, o = this.options;
        this.editComp = $('<button type="button" class="fr-button"><span/></button>').click(function (e) {
            if (!self.disabled) {
                self.fireEvent('click', e);
            }
        });
        this.setText(o.text || '');
        if (o.icon) {
            this.editComp.prepend($('<span class="fr-icon"/>').addClass(o.icon.replace(/^css:/, '')));
        }
        return this.editComp;
    },

    getText: function () {
        return this.editComp.children().last().text();
    },

    setText: function (text) {
        this.editComp.children().last().text(text);
    }
});

/**
 * Its items at their x, y, width and height.
 */
FR.widgets.absolute = FR.extend(FR.Widget, {
    build: function () {
        var el = $('<div class="fr-absolute"/>'), height = 0, form = this.options.form;
        $.each(this.options.items || [], function (i, item) {
            FR.createWidget(item, form).element.css({position: 'absolute', left: item.x, top: item.y,
                width: item.width, height: item.height}).appendTo(el);
            height = Math.max(height, item.y + item.height);
        });
        return el.css({position: 'relative', height: height});
    }
});

/**
 * Its items in a row.
 */
FR.widgets.horizontal = FR.extend(FR.Widget, {
    build: function () {
        var el = $('<div class="fr-horizontal"/>'), form = this.options.form;
        $.each(this.options.items || [], function (i, item) {
            FR.createWidget(item, form).element.css('width', item.width || '').appendTo(el);
        });
        return el;
    }
});

FR.widgets.composite = FR.extend(FR.Widget, {
    build: function () {
        return FR.createWidget(this.options.innerWidget, this.options.form).element;
    }
});

/**
 * The pane of a report page, _g(): it loads the content of a page (op=page_content) into
 * #content-container, where the content's script sets currentPageIndex and reportTotalPage;
 * startload and afterload are fired around each load. It shows the toolbars and the parameter
 * pane, and does what their buttons call.
 */
FR.ContentPane = FR.extend(FR.Observable, {
    constructor: function () {
        this.options = window.panelConfig || {};
        this.currentPageIndex = 0;
        this.reportTotalPage = 0;
    },

    init: function () {
        var self = this, pane = window.parameterPane;
        this.sessionID = window.sessionID;
        this.container = $('#content-container');
        $.each(window.toolbarConfig || [], function (i, config) {
            var toolbar = FR.createWidget(config).element;
            if (config.position == 'bottom') {
                toolbar.insertAfter(self.container);
            } else {
                toolbar.insertBefore(self.container);
            }
        });
        if (window.showParameterPane && pane && pane.config) {
            this.renderParameterPane(pane);
        }
        if (!(pane && pane.delay)) {
            this.loadContentPane();
        }
    },

    /**
     * The request of the content of page pn.
     */
    contentData: function (pn) {
        return this.options.type == 'preview' ? {op: 'print_preview', cmd: 'read_pp_content',
            sessionID: this.sessionID, pn: pn, reportIndex: window.singleSheetIndex || 0} : {op: 'page_content', sessionID: this.sessionID, pn: pn};
    },

    loadContentPane: function (pn) {
        this.fireEvent('startload');
        FR.ajax(this.contentData(pn || this.currentPageIndex || 1), function (html) {
            $('#loading').hide();
            this.container.html(html);
            this.totalPageNumber = this.reportTotalPage;
            this.fireEvent('afterload');
        }, this);
    },

    gotoPage: function (pn) {
        pn = parseInt(pn, 10);
        if (pn >= 1 && (this.reportTotalPage <= 0 || pn <= this.reportTotalPage)) {
            this.loadContentPane(pn);
        }
    },

    gotoFirstPage: function () {
        this.gotoPage(1);
    },

    clickToPreviousPage: function () {
        this.gotoPage(this.currentPageIndex - 1);
    },

    clickToNextPage: function () {
        this.gotoPage(this.currentPageIndex + 1);
    },

    gotoLastPage: function () {
        this.gotoPage(this.reportTotalPage);
    },

    gotoNext4Page: function (pn) {
        this.gotoPage(pn);
    },

    /**
     * The parameter pane: the form of its config, submitted by its submit button (or a Query
     * button when it has none) and by Enter in its editors.
     */
    renderParameterPane: function (pane) {
        var self = this, div = $('<div class="fr-parameter-pane"/>').insertBefore(this.container);
        var form = this.parameterForm = new FR.Form({submit: function (values) {
            self.parameterCommit(values);
        }});
        div.append(FR.createWidget(pane.config, form).element);
        if (!div.find('button').length) {
            FR.createWidget({type: 'button', text: 'Query'}).on('click', function () {
                form.submit();
            }).element.appendTo(div);
        }
        div.on('keydown', 'input', function (e) {
            if (e.keyCode == 13) {
                form.submit();
            }
        });
    },

    getWidgetByName: function (name) {
        return this.parameterForm && this.parameterForm.getWidgetByName(name);
    },

    /**
     * Gives the session the parameters (op=fr_dialog&cmd=parameters_d), then shows page 1 again.
     */
    parameterCommit: function (values) {
        FR.ajax($.extend({op: 'fr_dialog', cmd: 'parameters_d', sessionID: this.sessionID}, values), function () {
            this.loadContentPane(1);
        }, this);
    },

    exportReport: function (format, extype, more) {
        window.open(FR.servletURLOf($.extend({op: 'export', sessionID: this.sessionID, format: format, extype: extype}, more)));
    },

    exportReportToPDF: function (extype) {
        this.exportReport('pdf', extype);
    },

    exportReportToExcel: function (extype) {
        this.exportReport('excel', extype);
    },

    exportReportToWord: function () {
        this.exportReport('word');
    },

    exportReportToImage: function (extype) {
        this.exportReport('image', extype);
    },

    exportReportToHtml: function () {
        this.exportReport('html');
    },

    /**
     * Print through the browser's PDF viewer: the PDF of the report for printing.
     */
    pdfPrint: function () {
        this.exportReport('pdf', 'ori', {isPDFPrint: true});
    },

    open: function (data, dialogTitle) {
        var url = FR.servletURLOf($.extend({sessionID: this.sessionID}, data));
        if (dialogTitle) {
            FR.showDialog(dialogTitle, url);
        } else {
            window.open(url);
        }
    },

    appletPrint: function () {
        this.open({op: 'fr_applet', cmd: 'print'});
    },

    flashPrint: function () {
        this.open({op: 'flash_print'});
    },

    printPreview: function () {
        this.open({op: 'print_preview', cmd: 'pw_init_page'});
    },

    printReportServer: function () {
        this.open({op: 'fr_dialog', cmd: 'read_print_server_dialog', pn: this.currentPageIndex}, 'Server Print');
    },

    pageSetup: function () {
        this.open({op: 'fr_dialog', cmd: 'page_setup_dialog', reportIndex: 0}, 'Page Setup');
    },

    emailReport: function () {
        this.open({op: 'fr_dialog', cmd: 'write_email_dialog'}, 'E-mail');
    },

    SetPrinterOffset: function () {
        this.open({op: 'printer_offset', cmd: 'pt_open'}, 'Printer Offset');
    },

    /**
     * The zoom of the content; with a value, sets it.
     */
    scale: function (value) {
        if (value != null) {
            this.zoom = value;
            this.container.css('zoom', value);
        }
        return this.zoom || 1;
    }
});
