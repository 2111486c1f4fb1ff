/*
 * FR.Chart: the charts' events (refresh: the related charts' new configs; pop: a popped chart's
 * config and its dialog) and the constants the server names.
 */
FR.Chart = $.extend(new FR.Observable(), {
    ChartPaintConstants: {
        ACTION_MODEL_DEFAULT: 'default',
        ACTION_MODEL_NULL: 'null'
    }
});
