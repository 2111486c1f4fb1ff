/*
 * The charts' hyperlinks: a related chart computed again with the link's parameters, a chart
 * popped in a dialog (op=chartlink).
 */
FR.chartLinkData = function (data, paraPath) {
    paraPath.replace(/([^=&]+)=([^&]*)/g, function (m, k, v) {
        data[k] = v;
    });
    return $.extend(data, {op: 'chartlink', sessionID: window.sessionID});
};

/**
 * The chart related to this one (type "Cells" or "Float", its name) with the parameters of the
 * path; the new configs are fired to FR.Chart as refresh.
 */
FR.chart_Change_Parameter = function (type, name, paraPath) {
    var el = $(document.getElementById(type + '__' + name));
    FR.ajax(FR.chartLinkData({cmd: 'refresh_relate_data', chartID: type + '__' + name,
        chartWidth: el.width() || 500, chartHeight: el.height() || 270}, paraPath), function (text) {
        FR.Chart.fireEvent('refresh', $.parseJSON(text).relateChartList);
    });
};

FR.chart_Pop_Iframe = function (paraPath) {
    FR.ajax(FR.chartLinkData({cmd: 'pop_chart'}, paraPath), function (text) {
        var pop = $.parseJSON(text);
        var dialog = FR.showDialog(pop.title, 'about:blank', pop.width, pop.height);
        dialog.find('iframe').replaceWith($(pop.iframe).css({width: pop.width, height: pop.height}));
        FR.Chart.fireEvent('pop', pop.widget, dialog);
    });
};
