// A plain list page: the data (the server's reply, as text or object) comes from the app through
// refresh(), or from the page's plugin on load; a tap on a row calls the plugin's onItemClick.
var page = {service: null, listKeys: [], title: function (o) { return ''; }, click: null, refresh: true};

function items(data) {
    if (typeof data === 'string') { try { data = JSON.parse(data); } catch (e) { return []; } }
    for (var i = 0; i < page.listKeys.length; i++) {
        var v = data, path = page.listKeys[i].split('.');
        for (var j = 0; j < path.length && v; j++) { v = v[path[j]]; }
        if (v && v.length !== undefined) { return v; }
    }
    return [];
}

function refresh(data) {
    var list = document.getElementById('list');
    list.innerHTML = '';
    var rows = items(data);
    for (var i = 0; i < rows.length; i++) {
        var li = document.createElement('li');
        li.textContent = page.title(rows[i]);
        li.onclick = (function (row) { return function () { if (page.click) { cordova.exec(null, toast, page.service, 'onItemClick', [page.click(row)]); } }; })(rows[i]);
        list.appendChild(li);
    }
    document.getElementById('empty').style.display = rows.length ? 'none' : 'block';
}

// An error comes as {"status":n,"error_msg":"..."}; the user sees its message.
function toast(msg) {
    try { msg = JSON.parse(msg).error_msg || msg; } catch (e) { }
    cordova.exec(null, null, page.service, 'showToast', [{message: msg}]);
}

function load() {
    if (page.service && page.refresh) {
        cordova.exec(refresh, toast, page.service, 'onHeadRefreshing', [{}]);
    }
}
