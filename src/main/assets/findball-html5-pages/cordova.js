// Bridge to the app's CordovaWebView: exec() reaches a plugin by its config.xml name, the answer comes back by id.
window.cordova = {
    cb: {}, n: 0,
    exec: function (ok, fail, service, action, args) {
        var id = service + (cordova.n++);
        cordova.cb[id] = {ok: ok, fail: fail};
        _cordovaNative.exec(service, action, id, JSON.stringify(args || []));
    },
    callbackFromNative: function (id, ok, msg) {
        var c = cordova.cb[id];
        delete cordova.cb[id];
        if (c) { var f = ok ? c.ok : c.fail; if (f) { f(msg); } }
    }
};
