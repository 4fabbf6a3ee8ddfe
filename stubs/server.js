// Stand-in for the app's real REST backend, which can't be had.
// It answers from stubs/data.json and keeps what the app sends (sign-ins, device info, new users,
// posts, images, likes, comments) in memory while it runs; nothing is written back to disk.
// Run: node stubs/server.js   env PORT (default 8080, 0 = any free port), DATA (data file path).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const DATA_FILE = process.env.DATA || path.join(__dirname, 'data.json');
const PORT = process.env.PORT ? Number(process.env.PORT) : 8080;
const MAX_BODY = 20 * 1024 * 1024;

const data = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8'));
const users = data.users.map((u) => ({ ...u }));
const products = data.products.slice().sort((a, b) => a.id - b.id);
const ranges = data.ranges || {};
const posts = data.posts.map((p) => ({ ...p, likers: new Set(p.likers || []) }));
const comments = data.comments.map((c) => ({ ...c }));
const tokens = new Map(); // token -> userId
const devices = new Map(); // userId -> latest DeviceInfo
const uploads = new Map(); // name -> { type, bytes }

const samplePath = path.join(__dirname, 'images', 'sample.png');
if (fs.existsSync(samplePath)) uploads.set('sample.png', { type: 'image/png', bytes: fs.readFileSync(samplePath) });

// ---- helpers ----
class HttpError extends Error {
  constructor(status, message) { super(message); this.status = status; }
}
const bad = (message) => new HttpError(400, message);

function send(res, status, body, type = 'application/json; charset=utf-8') {
  const bytes = Buffer.isBuffer(body) ? body : Buffer.from(JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': bytes.length });
  res.end(bytes);
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    let size = 0;
    req.on('data', (c) => {
      size += c.length;
      if (size > MAX_BODY) { reject(new HttpError(413, 'Request body too large')); req.destroy(); } else chunks.push(c);
    });
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}

function jsonBody(buf) {
  if (!buf.length) return {};
  let body;
  try { body = JSON.parse(buf.toString('utf8')); } catch { throw bad('Invalid JSON body'); }
  if (!body || typeof body !== 'object' || Array.isArray(body)) throw bad('JSON body must be an object');
  return body;
}

function intParam(query, name, def) {
  const v = query.get(name);
  if (v === null || v.trim() === '') return def;
  const n = Number(v.trim());
  if (!Number.isInteger(n) || n < 0) throw bad(`Invalid ${name}`);
  return n;
}

function strList(body, name) {
  const v = body[name];
  if (v == null) return [];
  if (!Array.isArray(v)) throw bad(`${name} must be a list`);
  return v.map(String);
}

function num(body, name) {
  const v = body[name];
  if (v == null || String(v).trim() === '') return null;
  const n = Number(String(v).trim());
  if (!Number.isFinite(n)) throw bad(`Invalid ${name}`);
  return n;
}

const now = () => new Date().toISOString().replace(/\.\d{3}Z$/, 'Z');
const nextId = (list) => list.reduce((m, x) => Math.max(m, Number(x.id) || 0), 0) + 1;
const distinct = (list, field) => [...new Set(list.map((p) => p[field]).filter((v) => v != null && v !== ''))];
const intersects = (a, b) => (a || []).some((x) => b.includes(x));
const userById = (id) => users.find((u) => u.id === id);

const PRODUCT_FIELDS = ['id', 'productName', 'brandName', 'typeName', 'categoryName', 'segmentName', 'oemBrand',
  'oemModel', 'warrantyMonths', 'dp', 'mop', 'mrp', 'nlc', 'currentCapacity'];
const productView = (p) => Object.fromEntries(PRODUCT_FIELDS.map((f) => [f, p[f] ?? null]));

function hashtags(title) {
  return [...new Set([...(title || '').matchAll(/#([\p{L}\p{N}_]+)/gu)].map((m) => m[1]))];
}

function postView(p, me, host) {
  const author = userById(p.userId) || {};
  return {
    id: p.id,
    user: { userName: author.name ?? null, profilePhotoUrl: author.profilePhotoUrl ?? null },
    createDate: p.createDate,
    title: p.title,
    likeCount: p.likers.size,
    commentCount: comments.filter((c) => c.postId === p.id).length,
    hashtags: hashtags(p.title).map((hashtag) => ({ hashtag })),
    liked: p.likers.has(me.id),
    imageUrl: p.image ? `http://${host}/uploads/${encodeURIComponent(p.image)}` : null,
    videoUrl: p.videoUrl || null,
  };
}

// Ids grow with creation, so the highest id is the newest whatever this machine's clock says.
const newestFirst = (a, b) => b.id - a.id;

function findPost(id) {
  const post = posts.find((p) => p.id === Number(id));
  if (!post) throw new HttpError(404, 'Post not found');
  return post;
}

// Splits a multipart/form-data body into { name: { filename, type, data } }, working on Buffers.
function parseMultipart(buf, contentType) {
  const m = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(contentType || '');
  if (!m) throw bad('Expected multipart/form-data with a boundary');
  const delim = Buffer.from('--' + (m[1] || m[2]));
  const parts = [];
  let pos = buf.indexOf(delim);
  while (pos !== -1) {
    const after = pos + delim.length;
    if (buf.slice(after, after + 2).toString() === '--') break;
    const headStart = buf.indexOf('\r\n', after) + 2;
    const next = buf.indexOf(delim, headStart);
    const headEnd = buf.indexOf('\r\n\r\n', headStart);
    if (next === -1 || headEnd === -1 || headEnd > next) break;
    const head = buf.slice(headStart, headEnd).toString('utf8');
    const name = /;\s*name="([^"]*)"/i.exec(head);
    const filename = /;\s*filename="([^"]*)"/i.exec(head);
    const type = /^content-type:\s*([^\r\n;]+)/im.exec(head);
    parts.push({
      name: name ? name[1] : '',
      filename: filename ? filename[1] : null,
      type: type ? type[1].trim().toLowerCase() : null,
      data: buf.slice(headEnd + 4, next - 2),
    });
    pos = next;
  }
  return parts;
}

const IMAGE_EXT = { 'image/png': 'png', 'image/jpeg': 'jpg', 'image/jpg': 'jpg', 'image/gif': 'gif', 'image/webp': 'webp' };

function imageType(part) {
  if (IMAGE_EXT[part.type]) return part.type;
  const b = part.data;
  if (b[0] === 0xff && b[1] === 0xd8) return 'image/jpeg';
  if (b.slice(0, 3).toString() === 'GIF') return 'image/gif';
  if (b.slice(0, 4).toString() === 'RIFF' && b.slice(8, 12).toString() === 'WEBP') return 'image/webp';
  return 'image/png';
}

// ---- handlers ----
function login({ body }) {
  const mobile = String(body.mobileNumber ?? '').trim();
  if (!mobile) throw bad('Mobile number required');
  let user = users.find((u) => u.mobileNumber === mobile);
  if (!user) {
    const digits = mobile.replace(/\D/g, '') || mobile;
    const n = users.reduce((m, u) => Math.max(m, Number(String(u.id).replace(/^u/, '')) || 0), 0) + 1;
    user = { id: `u${n}`, mobileNumber: mobile, name: `User ${digits.slice(-4)}`, userType: 'retailer',
      email: null, lock: false, groups: ['g1'], profilePhotoUrl: null };
    users.push(user);
  }
  const token = crypto.randomBytes(24).toString('hex');
  tokens.set(token, user.id);
  return { token, userId: user.id };
}

function deviceInfo({ me, body }) {
  const fields = ['deviceType', 'deviceName', 'sdkVersion', 'osVersion', 'deviceId'];
  devices.set(me.id, Object.fromEntries(fields.map((f) => [f, body[f] ?? null])));
  return { success: true, message: 'Device info saved' };
}

function forceUpdate() {
  let record;
  try { record = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8')).forceUpdate || {}; } catch (e) {
    throw new HttpError(500, `Cannot read data file: ${e.message}`);
  }
  return { version: [{ logoutUser: !!record.logoutUser, isLatest: !!record.isLatest, forceUpdate: !!record.forceUpdate }] };
}

function userProfile({ params }) {
  const user = userById(params[0]);
  if (!user) throw new HttpError(404, 'User not found');
  return { user: { name: user.name, userType: user.userType, email: user.email ?? null, lock: !!user.lock,
    groups: (user.groups || []).map((groupId) => ({ groupId })) } };
}

function currentUser({ me }) {
  return { userId: me.id, userName: me.name, profilePhotoUrl: me.profilePhotoUrl ?? null };
}

function personalize({ body }) {
  const groupIds = strList(body, 'groupIds');
  const visible = products.filter((p) => intersects(p.groups, groupIds));
  return { personalizedResponseDto: [{
    productTypes: distinct(visible, 'typeName').map((typeName) => ({ typeName })),
    productBrand: distinct(visible, 'brandName').map((brandName) => ({ brandName })),
  }] };
}

function searchProducts({ query, body }) {
  const offset = intParam(query, 'offset', 0);
  const limit = intParam(query, 'limit', 20);
  const text = String(body.searchText ?? '').trim().toLowerCase();
  const found = products.filter((p) => !text ||
    [p.productName, p.brandName, p.typeName].some((v) => String(v ?? '').toLowerCase().includes(text)));
  return { products: found.slice(offset, offset + limit).map(productView) };
}

function filterTypes() {
  const bucket = (key, lo, hi) => (ranges[key] || []).map((b) => ({ [lo]: b.low, [hi]: b.high }));
  const values = (field) => distinct(products, field).map((v) => ({ [field]: v }));
  return { response: [{
    typeFilter: 'Filter by Product Types',
    brandFilter: 'Filter by Brands',
    categoryFilter: 'Filter by Product Categories',
    warrantyFilter: 'Filter by Warranties',
    oemBrandFilter: 'Filter by OemBrands',
    oemModelFilter: 'Filter by OemModels',
    segmentFilter: 'Filter by Product Segments',
    currentCapacityFilter: 'Filter by Current Capacity',
    productTypes: values('typeName'),
    productBrands: values('brandName'),
    productCategories: values('categoryName'),
    productSegments: values('segmentName'),
    oemBrands: distinct(products, 'oemBrand'),
    oemModels: distinct(products, 'oemModel'),
    productWarranty: bucket('warranty', 'lowWarranty', 'highWarranty'),
    currentCapacity: bucket('currentCapacity', 'lowCurrentCapacity', 'highCurrentCapacity'),
    productPricing: {
      dpPricing: { dpFilter: 'Filter by DP', dp: bucket('dp', 'lowDp', 'highDp') },
      mopPricing: { mopFilter: 'Filter by MOP', mop: bucket('mop', 'lowMop', 'highMop') },
      mrpPricing: { mrpFilter: 'Filter by MRP', mrp: bucket('mrp', 'lowMrp', 'highMrp') },
      nlcPricing: { nlcFilter: 'Filter by NLC', nlc: bucket('nlc', 'lowNlc', 'highNlc') },
    },
  }] };
}

function filterProducts({ query, body }) {
  const skip = intParam(query, 'skip', 0);
  const limit = intParam(query, 'limit', 20);
  const groupIds = strList(body, 'groupIds');
  const lists = ['brandName', 'typeName', 'categoryName', 'segmentName', 'oemBrand', 'oemModel']
    .map((f) => [f, strList(body, f)]).filter(([, l]) => l.length);
  const bounds = [['warrantyMonths', 'lowWarranty', 'highWarranty'], ['dp', 'lowDp', 'highDp'],
    ['mop', 'lowMop', 'highMop'], ['mrp', 'lowMrp', 'highMrp'], ['nlc', 'lowNlc', 'highNlc'],
    ['currentCapacity', 'lowCurrentCapacity', 'highCurrentCapacity']]
    .map(([f, lo, hi]) => [f, num(body, lo), num(body, hi)]).filter(([, lo, hi]) => lo !== null || hi !== null);
  const cap = bounds.find(([f]) => f === 'currentCapacity');
  if (cap && cap[1] !== null && cap[2] !== null) [cap[1], cap[2]] = [Math.min(cap[1], cap[2]), Math.max(cap[1], cap[2])];
  const found = products.filter((p) =>
    (!groupIds.length || intersects(p.groups, groupIds)) &&
    lists.every(([f, l]) => l.includes(p[f])) &&
    bounds.every(([f, lo, hi]) => typeof p[f] === 'number' && (lo === null || p[f] >= lo) && (hi === null || p[f] <= hi)));
  return { products: found.slice(skip, skip + limit).map(productView) };
}

function listPosts({ me, query, host }) {
  const page = intParam(query, 'page', 0);
  const size = intParam(query, 'size', 10);
  return posts.slice().sort(newestFirst).slice(page * size, page * size + size).map((p) => postView(p, me, host));
}

function createPost({ me, raw, req, host }) {
  const parts = parseMultipart(raw, req.headers['content-type']);
  const titlePart = parts.find((p) => p.name === 'title');
  const title = titlePart ? titlePart.data.toString('utf8').trim() : '';
  if (!title) throw bad('Title required');
  const image = parts.find((p) => p.name !== 'title' && (p.name === 'image' || p.filename !== null) && p.data.length);
  const post = { id: nextId(posts), userId: me.id, createDate: now(), title, image: null, videoUrl: null, likers: new Set() };
  if (image) {
    const type = imageType(image);
    post.image = `post-${post.id}.${IMAGE_EXT[type]}`;
    uploads.set(post.image, { type, bytes: Buffer.from(image.data) });
  }
  posts.push(post);
  return postView(post, me, host);
}

function likePost({ me, params, host }) {
  const post = findPost(params[0]);
  if (post.likers.has(me.id)) post.likers.delete(me.id); else post.likers.add(me.id);
  return postView(post, me, host);
}

function listComments({ params, query }) {
  const post = findPost(params[0]);
  const page = intParam(query, 'page', 0);
  return comments.filter((c) => c.postId === post.id).sort(newestFirst).slice(page * 20, page * 20 + 20);
}

function addComment({ me, params, body }) {
  const post = findPost(params[0]);
  const text = String(body.comment ?? '').trim();
  if (!text) throw bad('Comment required');
  const comment = { id: nextId(comments), postId: post.id, comment: text, userName: me.name,
    profilePhotoUrl: me.profilePhotoUrl ?? null, createDate: now() };
  comments.push(comment);
  return comment;
}

function upload({ params, res }) {
  const file = uploads.get(params[0]);
  if (!file) throw new HttpError(404, 'Image not found');
  send(res, 200, file.bytes, file.type);
}

// ---- routing ----
const routes = [
  ['POST', /^login$/, false, login],
  ['POST', /^device-info$/, true, deviceInfo],
  ['GET', /^force-update$/, false, forceUpdate],
  ['GET', /^users\/me$/, true, currentUser],
  ['GET', /^users\/([^/]+)$/, true, userProfile],
  ['POST', /^personalize$/, true, personalize],
  ['POST', /^products\/search$/, true, searchProducts],
  ['GET', /^filter-types$/, true, filterTypes],
  ['POST', /^products\/filter$/, true, filterProducts],
  ['GET', /^posts$/, true, listPosts],
  ['POST', /^posts$/, true, createPost],
  ['POST', /^posts\/(\d+)\/like$/, true, likePost],
  ['GET', /^posts\/(\d+)\/comments$/, true, listComments],
  ['POST', /^posts\/(\d+)\/comments$/, true, addComment],
  ['GET', /^uploads\/([^/]+)$/, false, upload],
];

function decodeParam(v) {
  try { return decodeURIComponent(v); } catch { throw bad('Malformed path'); }
}

function authUser(req) {
  const token = String(req.headers.authorization || '').trim().replace(/^bearer\s+/i, '');
  const userId = token && tokens.get(token);
  return userId ? userById(userId) : null;
}

async function handle(req, res) {
  const url = new URL(req.url, 'http://localhost');
  const route = url.pathname.replace(/^\/+|\/+$/g, '');
  const matching = routes.filter(([, re]) => re.test(route));
  if (!matching.length) throw new HttpError(404, 'Not found');
  const hit = matching.find(([method]) => method === req.method);
  if (!hit) throw new HttpError(405, 'Method not allowed');
  const [, re, needsAuth, handler] = hit;
  const me = needsAuth ? authUser(req) : null;
  if (needsAuth && !me) throw new HttpError(401, 'Unauthorized');
  const raw = await readBody(req);
  const isJson = req.method === 'POST' && !/^multipart\//i.test(req.headers['content-type'] || '');
  const ctx = {
    req, res, me, raw, query: url.searchParams,
    params: re.exec(route).slice(1).map(decodeParam),
    body: isJson ? jsonBody(raw) : {},
    host: req.headers.host || `127.0.0.1:${server.address().port}`,
  };
  const result = handler(ctx);
  if (result !== undefined) send(res, 200, result);
}

const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => {
    const status = e instanceof HttpError ? e.status : 500;
    if (!(e instanceof HttpError)) console.error(e);
    if (!res.headersSent) send(res, status, { success: false, message: e.message || 'Server error' });
  });
});

server.listen(PORT, '127.0.0.1', () => {
  console.log(`listening on ${server.address().port}`);
});
