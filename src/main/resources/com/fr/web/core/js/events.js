/*
 * FR.extend makes a class from a base class and the members of the new one; FR.Observable is the
 * base of everything that fires events: the content pane (_g()), forms and widgets.
 */
FR.extend = function (base, members) {
    var c = members.hasOwnProperty('constructor') ? members.constructor : function () {
        base.apply(this, arguments);
    };
    c.prototype = $.extend(Object.create(base.prototype), members, {constructor: c});
    c.superclass = base.prototype;
    return c;
};

FR.Observable = function () {
};
$.extend(FR.Observable.prototype, {
    /**
     * Calls fn (with scope as this, or the observable) each time the event is fired; once: only
     * the first time.
     */
    on: function (name, fn, scope, once) {
        var events = this._events || (this._events = {});
        name = name.toLowerCase();
        (events[name] || (events[name] = [])).push({fn: fn, scope: scope, once: once});
        return this;
    },

    /**
     * Calls the listeners of the event with the other arguments; false when one of them answered
     * false.
     */
    fireEvent: function (name) {
        var list = this._events && this._events[name.toLowerCase()];
        var args = Array.prototype.slice.call(arguments, 1), result = true;
        for (var i = 0; list && i < list.length; i++) {
            var l = list[i];
            if (l.once) {
                list.splice(i--, 1);
            }
            if (l.fn.apply(l.scope || this, args) === false) {
                result = false;
            }
        }
        return result;
    }
});
