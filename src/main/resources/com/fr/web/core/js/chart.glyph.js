/*
 * A chart of its config ({type: 'simplechart', items, selectedIndex ...}, as a chart template's
 * page and a chart cell carry it): the selected item shown, an image with its hot areas or the
 * page of a script-drawn chart; with more than one item a button each shows it and tells the
 * session of the page (op=chart&cmd=change_selected).
 */
FR.widgets.simplechart = FR.extend(FR.Widget, {
    build: function () {
        var self = this, o = this.options, el = $('<div class="fr-chart"/>');
        this.content = $('<div/>').appendTo(el);
        if (o.items.length > 1) {
            FR.createWidget({type: 'toolbar', items: $.map(o.items, function (item, i) {
                return {type: 'button', text: item.name, listeners: [{eventName: 'click', action: function () {
                    self.select(i);
                }}]};
            })}).element.prependTo(el);
        }
        this.show(o.selectedIndex || 0);
        return el;
    },

    show: function (i) {
        var o = this.options, item = o.items[i];
        this.content.empty();
        if (item.isJS) {
            $('<iframe frameborder="0"/>').attr('src', item.url).css({width: o.chartWidth, height: o.chartHeight}).appendTo(this.content);
        } else {
            this.content.append($('<img/>').attr('src', item.url).attr('usemap', item.usemap || null), item.mapHtml || '');
        }
    },

    select: function (i) {
        this.show(i);
        FR.ajax({op: 'chart', cmd: 'change_selected', sessionID: window.sessionID, selectedValue: i,
            chartpainter_id_web_change_selected: this.options.chartpainter_id_web_change_selected});
    }
});
