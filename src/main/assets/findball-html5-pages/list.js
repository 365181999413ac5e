// A plain list page: the data (the server's reply, as text or object) comes from the app through
// refresh(), or from the page's plugin on load; a tap on a row calls the plugin's onItemClick.
// A page with more() shows a "More" row after a full page; it asks the plugin's onFootRefreshing
// for the next one and appends it.
var page = {service: null, listKeys: [], title: function (o) { return ''; }, click: null, refresh: true,
    more: null, pageSize: 10};
var rows = [], last = null;

function parse(data) {
    if (typeof data === 'string') { try { data = JSON.parse(data); } catch (e) { return {}; } }
    return data || {};
}

function items(data) {
    for (var i = 0; i < page.listKeys.length; i++) {
        var v = data, path = page.listKeys[i].split('.');
        for (var j = 0; j < path.length && v; j++) { v = v[path[j]]; }
        if (v && v.length !== undefined) { return v; }
    }
    return [];
}

function refresh(data) {
    rows = [];
    append(data);
}

function append(data) {
    last = parse(data);
    rows = rows.concat(items(last));
    render(items(last).length >= page.pageSize);
}

function render(full) {
    var list = document.getElementById('list');
    list.innerHTML = '';
    for (var i = 0; i < rows.length; i++) {
        var li = document.createElement('li');
        li.textContent = page.title(rows[i]);
        li.onclick = (function (row) { return function () { if (page.click) { cordova.exec(null, toast, page.service, 'onItemClick', [page.click(row)]); } }; })(rows[i]);
        list.appendChild(li);
    }
    if (page.more && full) {
        var more = document.createElement('li');
        more.id = 'more';
        more.textContent = 'More';
        more.onclick = function () { cordova.exec(append, toast, page.service, 'onFootRefreshing', [page.more(last)]); };
        list.appendChild(more);
    }
    document.getElementById('empty').style.display = rows.length ? 'none' : 'block';
}

// The app hands back one changed match (its list fields); its row is updated in place.
function refreshByMatch(data) {
    var m = parse(data);
    for (var i = 0; i < rows.length; i++) {
        if (rows[i].match_id === m.match_id) {
            for (var k in m) { rows[i][k] = m[k]; }
        }
    }
    render(document.getElementById('more') !== null);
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
