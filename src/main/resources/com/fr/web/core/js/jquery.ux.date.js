/*
 * The date editor: a text editor showing its date (a value {date_milliseconds}) in its format.
 */
FR.widgets.datetime = FR.extend(FR.widgets.text, {
    setValue: function (value) {
        if (value && value.date_milliseconds != null) {
            value = FR.date2Str(new Date(value.date_milliseconds), this.options.format || 'yyyy-MM-dd');
        }
        FR.widgets.text.prototype.setValue.call(this, value);
    }
});

/**
 * The date as the format's yyyy, MM, dd, HH, mm and ss give it.
 */
FR.date2Str = function (date, format) {
    var parts = {MM: date.getMonth() + 1, dd: date.getDate(), HH: date.getHours(), mm: date.getMinutes(), ss: date.getSeconds()};
    return format.replace(/yyyy|MM|dd|HH|mm|ss/g, function (t) {
        return t == 'yyyy' ? date.getFullYear() : ('0' + parts[t]).slice(-2);
    });
};
