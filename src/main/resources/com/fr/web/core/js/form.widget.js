/*
 * FR.Form: the widgets of a form by name (a widget made with the form is its this.options.form),
 * their values, submit and reset, and the commit of a Commit2DB script (op=dbcommit).
 */
FR.Form = FR.extend(FR.Observable, {
    /**
     * options.submit(values) is called by submit().
     */
    constructor: function (options) {
        this.options = options || {};
        this.widgets = [];
    },

    addWidget: function (widget) {
        this.widgets.push(widget);
    },

    getWidgetByName: function (name) {
        for (var i = 0; i < this.widgets.length; i++) {
            if (this.widgets[i].options.widgetName.toLowerCase() == String(name).toLowerCase()) {
                return this.widgets[i];
            }
        }
        return null;
    },

    /**
     * The values of the widgets to submit, by widget name.
     */
    getValues: function () {
        var values = {};
        $.each(this.widgets, function (i, w) {
            if (w.options.needSubmit !== false) {
                values[w.options.widgetName] = w.getValue();
            }
        });
        return values;
    },

    submit: function () {
        if (this.fireEvent('submit') !== false && this.options.submit) {
            this.options.submit(this.getValues());
        }
    },

    reset: function () {
        $.each(this.widgets, function (i, w) {
            w.setValue(w.options.value == null ? '' : w.options.value);
        });
    },

    /**
     * Commits to the database (op=dbcommit) with the form's values; the answer's callback runs
     * with the widget of the script as this.
     */
    dbCommit: function (config, scope) {
        FR.ajax($.extend(this.getValues(), config, {op: 'dbcommit', sessionID: window.sessionID}), function (text) {
            var answer = eval('(' + text + ')');
            if (answer.callback) {
                answer.callback.call(scope, answer.oldres);
            }
        });
    }
});

/**
 * The form page (form.html): the widget of the config in el, the values of its named widgets
 * then read from the server (op=fr_form&cmd=form_getsource).
 */
FR.Form.show = function (config, el) {
    var form = new FR.Form();
    el.append(FR.createWidget(config, form).element);
    var names = $.map(form.widgets, function (w) {
        return w.options.widgetName;
    });
    FR.ajax({op: 'fr_form', cmd: 'form_getsource', sessionID: window.sessionID, __widgetname__: names}, function (text) {
        $.each($.parseJSON(text), function (name, value) {
            form.getWidgetByName(name).setValue(value);
        });
    });
    return form;
};
