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

/**
 * A text editor; a password editor (passwordText) hides what is typed, a text area (multiline)
 * takes several lines.
 */
FR.widgets.text = FR.extend(FR.Widget, {
    build: function () {
        return this.editor($(this.options.multiline ? '<textarea class="fr-text"/>'
            : '<input type="' + (this.options.passwordText ? 'password' : 'text') + '" class="fr-text"/>'));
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
            this.initWidgets();
            this.totalPageNumber = this.reportTotalPage;
            this.fireEvent('afterload');
        }, this);
    },

    /**
     * The widgets of the content's cells (a td's widget config, or editor on the fill-in page,
     * read as script: its listeners are functions) in their cells, in the pane's form.
     */
    initWidgets: function () {
        var form = this.form = new FR.Form();
        this.container.find('td[widget], td[editor]').each(function () {
            var td = $(this), widget = FR.createWidget(eval('(' + (td.attr('editor') || td.attr('widget')) + ')'), form);
            td.empty().append(widget.element.css({width: td.attr('width'), height: td.attr('height')})).data('widget', widget);
        });
    },

    /**
     * Sends the edit of a cell (its sheet idx, column, row and XML) to cmd of op, which computes
     * the cells depending on it; show(td, cell) shows each cell of the answer ({col, row, cv: its
     * value, pv: the value it shows}). loadidxs, the sheets shown, is read as sent (not [hex] encoded).
     */
    calCell: function (op, cmd, idx, col, row, xml, show) {
        var sheets = {};
        sheets[idx] = [xml];
        return FR.ajax({op: op, cmd: cmd, sessionID: this.sessionID, editReportIndex: idx, editcol: col, editrow: row,
            reportXML: FR.bookXML(sheets, 'WorkSheet')}, function (text) {
            var answer = $.parseJSON(text);
            if (answer.error) {
                FR.Msg.toast(answer.error);
            }
            $.each(answer.array || [], $.proxy(function (i, cell) {
                show.call(this, this.container.find('td[col="' + cell.col + '"][row="' + cell.row + '"]'), cell);
            }, this));
        }, this, {loadidxs: '[' + idx + ']'});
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

/**
 * The pane of a report shown as a form (panelConfig type form, as the e-mail dialog): its sheet
 * by op=fr_form&cmd=write_f_content, the widgets of its cells in the pane's form.
 */
FR.panes.form = FR.extend(FR.ContentPane, {
    contentData: function (pn) {
        return {op: 'fr_form', cmd: 'write_f_content', sessionID: this.sessionID, reportIndex: pn - 1};
    }
});

/*
 * The fill-in page (op=write): _g() when panelConfig.type is write. Its content is a sheet of
 * op=fr_write&cmd=read_w_content, where each cell the server gives an editor (the td's editor
 * config) gets that widget. An edit is sent at once as a workbook of the one cell (reportXML, its
 * column, row and sheet as editcol, editrow, editReportIndex) to cal_write_cell, which answers the
 * cells it recalculated; the edits are kept and posted again with write_verify and submit_w_report
 * (WriteService writes them into the report first), whose answers are shown.
 */
FR.WritePane = FR.panes.write = FR.extend(FR.ContentPane, {
    constructor: function () {
        FR.ContentPane.apply(this, arguments);
        this.edits = {};
        this.on('afterload', this.initEditors);
    },

    contentData: function (pn) {
        return {op: 'fr_write', cmd: 'read_w_content', sessionID: this.sessionID, reportIndex: pn - 1};
    },

    initEditors: function () {
        var self = this;
        this.container.find('td[row]').click(function () {
            self.selected = $(this);
        });
        this.container.find('td[editor]').each(function () {
            var td = $(this), widget = td.data('widget');
            widget.on('change', function () {
                self.cellEdited(td, widget);
            });
        });
    },

    /**
     * An edit, kept and sent to cal_write_cell: the editor's value as the cell's XML, numbers,
     * booleans and dates with their types, a password encoded as the server's Encrypt type (key "655").
     */
    cellEdited: function (td, widget) {
        var ri = widget.options.reportIndex, col = td.attr('col'), row = td.attr('row'), v = widget.getValue(), o = widget.options;
        var xml = FR.cellXML(col, row, o.passwordText && v ? FR.encrypt(String(v), '655') : v, '',
            o.type == 'datetime' ? 'Date' : o.passwordText ? 'Encrypt' : null);
        (this.edits[ri] || (this.edits[ri] = {}))[col + ',' + row] = xml;
        this.calling = this.calCell('fr_write', 'cal_write_cell', ri, col, row, xml, this.showCellValue);
    },

    /**
     * A recalculated cell: {cv: its value, pv: the value it shows}.
     */
    showCellValue: function (td, cell) {
        var widget = td.data('widget'), value = cell.pv != null ? cell.pv : cell.cv;
        if (widget) {
            widget.setValue(cell.cv);
        } else if (typeof value != 'object') {
            td.text(value);
        }
    },

    /**
     * Posts cmd of fr_write with the edits, after the last recalculation is answered.
     */
    writeRequest: function (cmd, success, more) {
        var data = $.extend({op: 'fr_write', cmd: cmd, sessionID: this.sessionID,
            reportXML: $.isEmptyObject(this.edits) ? '' : FR.bookXML(this.edits, 'WorkSheet')}, more);
        $.when(this.calling).always($.proxy(function () {
            FR.ajax(data, success, this);
        }, this));
    },

    /**
     * Verifies every sheet and shows the messages of the checks that fail (with their cells);
     * then(errors) follows.
     */
    verifyReport: function (button, then) {
        this.writeRequest('write_verify', function (text) {
            var errors = $.trim(text) ? $.parseJSON(text) : [];
            FR.Msg.toast(errors.length ? $.map(errors, function (e) {
                return e.message + (e.columnrows ? ' (' + e.columnrows.join(', ') + ')' : '');
            }).join('; ') : 'Verified');
            if (then) {
                then.call(this, errors);
            }
        });
    },

    /**
     * Submits when every check passes (the Submit button).
     */
    verifyAndWriteReport: function () {
        this.verifyReport(null, function (errors) {
            if (!errors.length) {
                this.writeReport();
            }
        });
    },

    /**
     * Verifies, shows the failures and submits all the same (Submit, also when the checks fail).
     */
    writeAndVerifyReport: function () {
        this.verifyReport(null, this.writeReport);
    },

    /**
     * Submits every sheet without checks and shows the answer (success or failure).
     */
    writeReport: function () {
        this.writeRequest('submit_w_report', function (text) {
            if ($.trim(text) == 'success') {
                this.edits = {};
            }
            FR.Msg.toast(text);
        });
    },

    /**
     * Posts cmd of fr_write for a record: the cell {reportIndex, col, row} as ccolumn and crow
     * (ccols and crows for the quick commands), after the recalculated edits (those are in the
     * report then); the content is read again, or the answer's exception is shown.
     */
    recordRequest: function (cmd, cell, more) {
        if (!cell) {
            FR.Msg.toast('Select a cell');
            return;
        }
        this.writeRequest(cmd, function (text) {
            var answer = $.trim(text) ? $.parseJSON(text) : {};
            this.edits = {};
            if (answer.exception) {
                FR.Msg.toast(answer.exception);
            }
            this.loadContentPane();
        }, $.extend({reportIndex: cell.reportIndex, ccolumn: cell.col, crow: cell.row, ccols: cell.col, crows: cell.row}, more));
    },

    /**
     * The cell last clicked in the content.
     */
    selectedCell: function () {
        return this.selected && {reportIndex: (this.currentPageIndex || 1) - 1, col: this.selected.attr('col'), row: this.selected.attr('row')};
    },

    /**
     * The cell of a button's location (as C2) in sheet reportIndex.
     */
    locationCell: function (location, reportIndex) {
        var m = /^([A-Z]+)(\d+)$/.exec(location), col = 0;
        for (var i = 0; i < m[1].length; i++) {
            col = col * 26 + m[1].charCodeAt(i) - 64;
        }
        return {reportIndex: reportIndex, col: col - 1, row: m[2] - 1};
    },

    /**
     * Records appended after the one of the selected cell (the toolbar's Add Record).
     */
    appendReportRC: function (count) {
        this.recordRequest('append_rc_data', this.selectedCell(), {beforePoint: true, count: count});
    },

    deleteReportRC: function () {
        this.recordRequest('delete_rc_data', this.selectedCell());
    },

    appendReportColumn: function () {
        this.recordRequest('append_w_data', this.selectedCell(), {beforePoint: true, count: 1});
    },

    deleteReportColumn: function () {
        this.recordRequest('delete_w_data', this.selectedCell());
    },

    undeleteReportColumn: function () {
        this.recordRequest('undelete_w_data', this.selectedCell());
    },

    undeleteReportRow: function () {
        this.undeleteReportColumn();
    },

    /**
     * The buttons in cells: records appended after, or deleted at, the button's own cell.
     */
    appendReportRow: function (location, reportIndex, count) {
        this.recordRequest('append_w_data', this.locationCell(location, reportIndex), {beforePoint: true, count: count});
    },

    deleteReportRow: function (location, reportIndex) {
        this.recordRequest('delete_w_data', this.locationCell(location, reportIndex));
    },

    /**
     * The toolbar's Import Excel: a file chosen after the button's click is uploaded to
     * imp_w_excel_data, whose rows fill the report; the content is read again, or the answer shown.
     */
    initExcelButton: function () {
        var self = this;
        this.excelInput = $('<input type="file" name="excel" accept=".xls,.xlsx" style="display:none"/>').appendTo('body').change(function () {
            var data = new FormData();
            data.append('excel', this.files[0]);
            $.ajax({url: FR.servletURLOf({op: 'fr_write', cmd: 'imp_w_excel_data', sessionID: self.sessionID}), type: 'POST',
                data: data, processData: false, contentType: false, dataType: 'text'}).done(function (text) {
                if ($.trim(text) == 'success') {
                    self.edits = {};
                    self.loadContentPane();
                } else {
                    FR.Msg.toast(text);
                }
            });
        });
    },

    importExcelData: function () {
        this.excelInput.val('').click();
    }
});

/**
 * _g().edit() of a report page: the same report (reportlet and parameters of the page's URL)
 * in the edit page (op=edit).
 */
FR.ContentPane.prototype.edit = function () {
    var query = $.grep(location.search.substring(1).split('&'), function (p) {
        return p && !/^op=/.test(p);
    });
    window.location.href = FR.servletURL + '?' + query.concat('op=edit').join('&');
};

/**
 * The pane of the edit page (edit.html), _g() there: the content of a sheet (op=fr_edit&cmd=
 * read_e_content); a click on a cell edits its value, which cal_edit_cell computes into the cells
 * its answer names; the toolbar saves the edited cells into the session (save_e_data, then the
 * content again) or the result report (save_e_report: its cells, or with their formulas) and
 * shows the answer; with more than one sheet it shows each.
 */
FR.EditContentPane = FR.extend(FR.ContentPane, {
    init: function () {
        var self = this, items = [];
        this.reportIndex = 0;
        this.edited = {};
        FR.ContentPane.prototype.init.call(this);
        $.each([['Save Data', this.saveData], ['Save Report', this.saveReport, 0], ['Save All', this.saveReport, 1]], function (i, b) {
            items.push({type: 'button', text: b[0], listeners: [{eventName: 'click', action: b[1].createDelegate(self, [b[2]])}]});
        });
        $.each(window.sheets && window.sheets.length > 1 ? window.sheets : [], function (i, sheet) {
            items.push({type: 'button', text: sheet.title, listeners: [{eventName: 'click', action: function () {
                self.reportIndex = i;
                self.loadContentPane();
            }}]});
        });
        FR.createWidget({type: 'toolbar', items: items}).element.insertBefore(this.container);
        this.container.on('click', 'td[row]', function () {
            self.editCell($(this));
        });
    },

    contentData: function () {
        return {op: 'fr_edit', cmd: 'read_e_content', sessionID: this.sessionID, reportIndex: this.reportIndex};
    },

    /**
     * A text editor in the cell: Enter or leaving it sets the value, Escape keeps the old one.
     */
    editCell: function (td) {
        if (td.children('input').length) {
            return;
        }
        var self = this, old = td.text(), done = false;
        var input = $('<input type="text" class="fr-text"/>').val(old).css('width', td.width()).appendTo(td.empty());
        var end = function (text) {
            if (!done) {
                done = true;
                td.text(text);
                if (text != old) {
                    self.setCellValue(td, text);
                }
            }
        };
        input.keydown(function (e) {
            if (e.keyCode == 13 || e.keyCode == 27) {
                end(e.keyCode == 13 ? input.val() : old);
            }
        }).blur(function () {
            end(input.val());
        }).focus().select();
    },

    /**
     * Sends the cell's new value (a number unless the cell's format is text) to cal_edit_cell
     * and shows the values of the cells it recomputes.
     */
    setCellValue: function (td, text) {
        var idx = this.reportIndex, col = td.attr('col'), row = td.attr('row');
        var value = td.attr('fmt') != 'T' && $.trim(text) !== '' && !isNaN(text) ? Number(text) : text;
        (this.edited[idx] || (this.edited[idx] = {}))[col + ',' + row] = FR.cellXML(col, row, value, ' vd="1"');
        this.calCell('fr_edit', 'cal_edit_cell', idx, col, row, FR.cellXML(col, row, value, ''), function (td, cell) {
            td.text(cell.cv == null ? '' : cell.cv);
        });
    },

    /**
     * The edited cells of every sheet, as save_e_data and save_e_report read them.
     */
    editReportXML: function () {
        return FR.bookXML(this.edited, 'EditResultWorkSheet');
    },

    saveData: function () {
        FR.ajax({op: 'fr_edit', cmd: 'save_e_data', sessionID: this.sessionID, editReportXML: this.editReportXML()}, function () {
            this.edited = {};
            this.loadContentPane();
        }, this);
    },

    saveReport: function (savetype) {
        FR.ajax({op: 'fr_edit', cmd: 'save_e_report', sessionID: this.sessionID, savetype: savetype,
            editReportXML: this.editReportXML()}, FR.Msg.toast);
    }
});

/**
 * A cell of a report's XML: its column, row, more attributes and value (none when empty): a
 * number or a boolean of its type, another value of type t when given (Date, Encrypt).
 */
FR.cellXML = function (col, row, value, attrs, t) {
    t = typeof value == 'number' ? (value % 1 === 0 && Math.abs(value) < 2147483648 ? 'I' : 'D') : typeof value == 'boolean' ? 'B' : t;
    return '<C c="' + col + '" r="' + row + '"' + attrs + '>' + (value == null || value === '' ? '' : '<O' + (t ? ' t="' + t + '"' : '')
        + '><![CDATA[' + String(value).replace(/]]>/g, ']]]]><![CDATA[>') + ']]></O>') + '</C>';
};

/**
 * A workbook's XML of the cells of its sheets ({sheet index: cells' XML}), each a report of the class.
 */
FR.bookXML = function (sheets, cls) {
    return '<WorkBook>' + $.map(sheets, function (cells, idx) {
        return '<Report name="' + idx + '" class="com.fr.report.' + cls + '"><ElementCase><CellElementList>' + $.map(cells, function (xml) {
            return xml;
        }).join('') + '</CellElementList></ElementCase></Report>';
    }).join('') + '</WorkBook>';
};

/**
 * The buttons of the e-mail dialog (/com/fr/web/core/dialog/email.cpt, opened by emailReport()
 * with the report's sessionID in its URL), custom buttons: the contacts to send to, and the
 * sending of the report.
 */
FR.widgets.custombutton = FR.widgets.button;

FR.Email = {
    /**
     * A menu of the contacts (op=fr_email&cmd=get_contacts_name); the address of the one clicked
     * is added to the TO field.
     */
    contacts: function (button) {
        var to = button.options.form.getWidgetByName('TO'), offset = button.element.offset();
        FR.ajax({op: 'fr_email', cmd: 'get_contacts_name'}, function (text) {
            var menu = $('<ul class="fr-menu"/>').css({left: offset.left, top: offset.top + button.element.outerHeight()}).appendTo('body');
            $.each($.parseJSON(text), function (i, c) {
                $('<li/>').text(c.name + ' <' + c.address + '>').appendTo(menu).click(function () {
                    to.setValue(to.getValue() ? to.getValue() + ',' + c.address : c.address);
                });
            });
            setTimeout(function () {
                $(document).one('click', function () {
                    menu.remove();
                });
            }, 0);
        });
    },

    /**
     * Sends the report with the fields of the dialog (op=fr_email&cmd=deal_email) and shows the
     * answer under them.
     */
    send: function (button) {
        var report = /[?&]sessionID=([^&]*)/.exec(location.search);
        FR.ajax($.extend(button.options.form.getValues(), {op: 'fr_email', cmd: 'deal_email', sessionID: report && report[1]}), function (text) {
            ($('#fr-email-answer').length ? $('#fr-email-answer') : $('<div id="fr-email-answer"/>').appendTo('body')).html(text);
        });
    }
};
