/*
 * The basics the server's scripts call: createDelegate, FR.tc, FR.Msg.toast, requests to the
 * servlet (FR.ajax), the [hex] encoding of the server (FR.cjkEncode), dialogs and numbers.
 */

/**
 * A function calling this one with scope as this; args replace the call's arguments, or are put
 * among them at the index appendArgs (true: after them).
 */
Function.prototype.createDelegate = function (scope, args, appendArgs) {
    var fn = this;
    return function () {
        var callArgs = args || arguments;
        if (appendArgs === true || typeof appendArgs == 'number') {
            callArgs = Array.prototype.slice.call(arguments);
            callArgs.splice.apply(callArgs, [appendArgs === true ? callArgs.length : appendArgs, 0].concat(args || []));
        }
        return fn.apply(scope || window, callArgs);
    };
};

$.extend(FR, {
    /**
     * Runs fn with scope as this; an error it throws is shown to the user.
     */
    tc: function (fn, scope) {
        try {
            return fn.call(scope);
        } catch (e) {
            FR.Msg.toast(e && e.message ? e.message : String(e));
        }
    },

    Msg: {
        /**
         * Shows the text for a few seconds.
         */
        toast: function (text) {
            var div = $('<div class="fr-toast"/>').text(text).appendTo('body');
            setTimeout(function () {
                div.remove();
            }, 3000);
        }
    },

    /**
     * The text with the characters the server reads in [hex] form (above 127, [ and ]) so encoded.
     */
    cjkEncode: function (text) {
        return String(text).replace(/[^\x00-\x7f]|[\[\]]/g, function (c) {
            return '[' + c.charCodeAt(0).toString(16) + ']';
        });
    },

    /**
     * The text encoded with the key as com.fr.base.core.Decrypt decodes it: each character XOR
     * the key's character at its place (the key repeats), as four hex digits.
     */
    encrypt: function (text, key) {
        var s = '';
        for (var i = 0; i < text.length; i++) {
            s += ('000' + (text.charCodeAt(i) ^ key.charCodeAt(i % key.length)).toString(16)).slice(-4);
        }
        return s;
    },

    /**
     * The data with their names and texts cjkEncode'd, objects as JSON.
     */
    encodeData: function (data) {
        var out = {};
        $.each(data || {}, function (k, v) {
            out[FR.cjkEncode(k)] = FR.cjkEncode(v != null && typeof v == 'object' ? JSON.stringify(v) : v == null ? '' : v);
        });
        return out;
    },

    /**
     * POSTs the data (op, cmd, sessionID ...) to the servlet, with the raw data as they are (not
     * encoded); success gets the answer's text. An answer that is the server's error page has its
     * message shown instead.
     */
    ajax: function (data, success, scope, raw) {
        return $.ajax({
            url: FR.servletURL,
            type: 'POST',
            data: $.extend(FR.encodeData(data), raw),
            dataType: 'text',
            success: function (text) {
                var error = /<title>Error<\/title>[\s\S]*<p id="message">([\s\S]*?)<\/p>/.exec(text);
                if (error) {
                    FR.Msg.toast($('<p/>').html(error[1]).text());
                } else if (success) {
                    success.call(scope, text);
                }
            },
            error: function (xhr) {
                FR.Msg.toast(xhr.status + ' ' + xhr.statusText);
            }
        });
    },

    /**
     * The servlet's URL for the data.
     */
    servletURLOf: function (data) {
        return FR.servletURL + '?' + $.param(FR.encodeData(data));
    },

    /**
     * Shows the URL in a dialog over the page (an iframe under a title bar that moves it).
     */
    showDialog: function (title, url, width, height) {
        var dialog = $('<div class="fr-dialog"><div class="fr-dialog-title"><span/><a href="#" class="fr-dialog-close">x</a></div>'
            + '<iframe frameborder="0"></iframe></div>').appendTo('body');
        dialog.find('span').text(title || '');
        dialog.find('iframe').attr('src', url).css({width: width || 600, height: height || 400});
        dialog.find('.fr-dialog-close').click(function () {
            dialog.remove();
            return false;
        });
        dialog.draggable({handle: '.fr-dialog-title'});
        return dialog;
    },

    number2Percentage: function (n) {
        return Math.round(n * 100) + '%';
    },

    /**
     * The value of a formula the server has computed, as a function.
     */
    formulaEvaluator: function (formula, result) {
        return function () {
            return result;
        };
    }
});

$.extend(FR, {
    /**
     * Runs the hyperlinks of a cell or chart: links is [{name, data}], data the body of a
     * function of the event; with more than one link the user picks one from a menu.
     */
    doHyperlink: function (e, links, isCell) {
        var target = e && (e.target || e.srcElement);
        var run = function (link) {
            return new Function('e', link.data).call(target, e);
        };
        if (links.length == 1) {
            return run(links[0]);
        }
        var menu = $('<ul class="fr-menu"/>').css({left: e.pageX, top: e.pageY}).appendTo('body');
        $.each(links, function (i, link) {
            $('<li/>').text(link.name).appendTo(menu).click(function () {
                menu.remove();
                run(link);
            });
        });
        $(document).one('mousedown', function (ev) {
            if (!$(ev.target).closest(menu).length) {
                menu.remove();
            }
        });
    },

    /**
     * Opens the URL with the parameters: target _self in this window, _dialog in a dialog, any
     * other in that window. A URL given encoded whole (no '/') is decoded first.
     */
    doHyperlinkByGet: function (url, params, target, features) {
        if (url.indexOf('/') < 0 && url.indexOf('%') >= 0) {
            url = decodeURIComponent(url);
        }
        var query = $.param(FR.encodeData(params));
        url = query ? url + (url.indexOf('?') < 0 ? '?' : '&') + query : url;
        FR.openTarget(url, target, features);
    },

    /**
     * Posts the parameters to the URL in a form of the target window.
     */
    doHyperlinkByPost: function (url, params, target, features) {
        var name = target;
        if (!target || target == '_blank' || target == '_dialog') {
            name = 'fr_' + new Date().getTime();
            FR.openTarget('about:blank', target == '_dialog' ? target : name, features, name);
        }
        var form = $('<form method="post"/>').attr({action: url, target: name}).appendTo('body');
        $.each(FR.encodeData(params), function (k, v) {
            $('<input type="hidden"/>').attr({name: k, value: v}).appendTo(form);
        });
        form.submit().remove();
    },

    openTarget: function (url, target, features, name) {
        if (target == '_self') {
            window.location.href = url;
        } else if (target == '_dialog') {
            FR.showDialog('', url).find('iframe').attr('name', name || '');
        } else {
            window.open(url, name || target || '_blank', features || '');
        }
    },

    sentEMail: function (mailto) {
        window.location.href = mailto;
    },

    /**
     * Adds the platform's entry to the user's favorites, or removes the favorite of that id.
     */
    doFavorite: function (el, id, favoriteId) {
        FR.ajax({op: 'fs_main', cmd: favoriteId == null ? 'module_addfavorite' : 'module_removefavorite',
            id: favoriteId == null ? id : favoriteId}, FR.Msg.toast);
    },

    /**
     * Goes on with the process task of this page (its id and taskname) along the branches named;
     * a parameter value "eval(...)" is a widget's value, taken here.
     */
    activeBranches: function (names, parameters) {
        var query = {};
        location.search.replace(/[?&]([^=&]+)=([^&]*)/g, function (m, k, v) {
            query[k] = decodeURIComponent(v);
        });
        $.each(parameters || [], function (i, p) {
            if (/^eval\(/.test(p.value)) {
                p.value = eval(p.value);
            }
        });
        FR.ajax({op: 'process_exe', cmd: 'continue', id: query.id, taskname: query.taskname,
            branches: names || [], parameters: parameters || []}, FR.Msg.toast);
    },

    TreeNode: {
        /**
         * Opens or closes the node of the analysis view: the rows of the cells whose parent node
         * it is.
         */
        initNode: function (span) {
            var td = $(span).closest('td'), open = $(span).hasClass('x-treenode-unexpand');
            var location = $.parseJSON(td.attr('tree') || '{}').location;
            $(span).toggleClass('x-treenode-unexpand', !open).toggleClass('x-treenode-expand', open);
            td.closest('table').find('td[tree]').each(function () {
                if ($.parseJSON($(this).attr('tree')).parNode == location) {
                    $(this).closest('tr').toggle(open);
                }
            });
        }
    }
});
