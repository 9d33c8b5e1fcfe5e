#!/usr/bin/env bash
# Debian's aapt is v1. Rewrite the unpacked AARs' resources (folder $1) into what it reads:
# <id> items, format= on android: attrs, percent dimens, forward @id/ in layouts, and <macro>s inlined.
python3 - "$1" <<'PY'
import glob, re, sys
root = sys.argv[1]
macros = {}
for f in glob.glob(root + '/*/res/values*/*.xml'):
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value
def attr(m):
    tag = m.group(0)
    return re.sub(r'\s+format="[^"]*"', '', tag) if 'name="android:' in tag else tag
for f in glob.glob(root + '/*/res/**/*.xml', recursive=True):
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    if '/values' in f:
        new = new.replace('<id name=', '<item type="id" name=')
        new = re.sub(r'<attr\b[^>]*>', attr, new)
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
    elif '/layout' in f:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
PY
